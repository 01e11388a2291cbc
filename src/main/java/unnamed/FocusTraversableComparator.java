/*
 * Compares JavaFX nodes on one key, isFocusTraversable, leaving nodes with equal keys tied.
 */
package unnamed;

import java.util.Comparator;

import javafx.scene.Node;

import kotlin.comparisons.ComparisonsKt;

// Orders focus-traversable nodes before the others.
public final class FocusTraversableComparator implements Comparator {
    @Override
    public final int compare( Object first, Object second) {
        // Passing second before first reverses Boolean order so true sorts first; non-Node
        // arguments fail the cast.
        return ComparisonsKt.compareValues( Boolean.valueOf( ( (Node) second ).isFocusTraversable() ), Boolean.valueOf( ( (Node) first ).isFocusTraversable() ) );
    }
}

/*
 * Orders paths by their file name string alone, ignoring parent directories. compareValues applies
 * natural String ordering, so case and digits sort by character code.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PathNameComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        return ComparisonsKt.compareValues(((Path) left).getFileName().toString(), ((Path) right).getFileName().toString());
    }
}

/*
 * Orders JavaFX IndexedCell objects by ascending index through Kotlin's compareValues; both
 * arguments must be IndexedCell, or the casts throw ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import javafx.scene.control.IndexedCell;

import kotlin.comparisons.ComparisonsKt;

public final class IndexedCellIndexComparator implements Comparator {
   @Override
   public final int compare(Object o, Object o2) {
      final IndexedCell cell = (IndexedCell)o;
      final Comparable index = cell.getIndex();
      final IndexedCell other = (IndexedCell)o2;
      return ComparisonsKt.compareValues(index, (Comparable)other.getIndex());
   }
}

package unnamed;

import java.util.Comparator;

import javafx.scene.control.IndexedCell;

import kotlin.comparisons.ComparisonsKt;

public final class IndexedCellIndexComparator implements Comparator {
   @Override
   public final int compare(Object o, Object o2) {
      final IndexedCell v1 = (IndexedCell)o;
      final Comparable index1 = v1.getIndex();
      final IndexedCell v2 = (IndexedCell)o2;
      // Kotlin's compareValues orders by ascending cell index, and treats a null as smaller than
      // any value.
      return ComparisonsKt.compareValues((Comparable)index1, (Comparable)v2.getIndex());
   }
}

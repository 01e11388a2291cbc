/*
 * Refers to a row by a non-negative index and is one of the two RowRef kinds. The constructor
 * throws for negatives, and equals and hashCode go by the index alone.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RowIndex implements RowRef {
    private final int index;

    @Override
    @NotNull
    public String describe() {
        // RowIndex(3) describes itself as "row index 3", while toString gives "Index(index=3)".
        return "row index " + this.index;
    }

    @NotNull
    public String toString() {
        return "Index(index=" + this.index + ")";
    }

    public int hashCode() {
        return Integer.hashCode(this.index);
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RowIndex))
            return false;
        RowIndex other = (RowIndex) o;
        if (!Integer.valueOf(this.index).equals(Integer.valueOf(other.index)))
            return false;
        return true;
    }

    public RowIndex( int index ) {
        this.index = index;

        // 0 is allowed; -1 throws IllegalArgumentException, so no RowIndex ever holds a negative
        // index.
        if ( !( this.index >= 0 ) ) {
            String message = "row index must not be negative: " + this.index;
            throw ( new IllegalArgumentException( message ) );
        }
    }

    public final int getIndex() {
        return this.index;
    }
}

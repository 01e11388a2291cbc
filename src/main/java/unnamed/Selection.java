/*
 * Immutable range of offsets from and to, the TextCursor kind alongside Caret. The constructor
 * requires from to be at least 0 and to to be no less than from, so an empty range where both are
 * equal is allowed.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Selection implements TextCursor {
    private final int from;
    private final int to;

    @NotNull
    public String toString() {
        return "Selection(from=" + this.from + ", to=" + this.to + ")";
    }

    public int hashCode() {
        // Folds the fields as from*31+to, so Selection(1, 4) hashes to 35.
        return Integer.hashCode(this.from) * 31 + Integer.hashCode(this.to);
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Selection))
            return false;
        Selection other = (Selection) o;
        if (!Integer.valueOf(this.from).equals(Integer.valueOf(other.from)))
            return false;
        if (!Integer.valueOf(this.to).equals(Integer.valueOf(other.to)))
            return false;
        return true;
    }

    public Selection( int from, int to ) {
        this.from = from;
        this.to = to;

        // from is checked first, so Selection(-1, -5) reports the negative from rather than the
        // order.
        if ( !( this.from >= 0 ) ) {
            throw ( new IllegalArgumentException( "selection from must not be negative, got " + this.from ) );
        }

        if ( !( this.to >= this.from ) ) {
            throw ( new IllegalArgumentException( "selection to (" + this.to + ") must not be before from (" + this.from + ")" ) );
        }
    }

    public final int getFrom() {
        return this.from;
    }

    public final int getTo() {
        return this.to;
    }
}

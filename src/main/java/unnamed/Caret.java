/*
 * Immutable text position made of a line and a column, both counted from 1, and one of the two
 * TextCursor kinds. The constructor throws for any value below 1, so equals, hashCode, toString
 * and the getters only ever see valid positions.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Caret implements TextCursor {
    private final int line;
    private final int column;

    @NotNull
    public String toString() {
        return "Caret(line=" + this.line + ", column=" + this.column + ")";
    }

    public int hashCode() {
        // Folds the fields as line*31+column, so Caret(2, 5) hashes to 67.
        return Integer.hashCode(this.line) * 31 + Integer.hashCode(this.column);
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Caret))
            return false;
        Caret other = (Caret) o;
        if (!Integer.valueOf(this.line).equals(Integer.valueOf(other.line)))
            return false;
        if (!Integer.valueOf(this.column).equals(Integer.valueOf(other.column)))
            return false;
        return true;
    }

    public Caret( int line, int column ) {
        this.line = line;
        this.column = column;

        // Line is checked before column, so Caret(0, 0) reports the line error; when both are at
        // least 1 the empty branch lets construction finish.
        if ( this.line >= 1 ) {
            if ( this.column >= 1 ) {
            }
            else {
                String message = "caret column must be at least 1, got " + this.column;
                throw ( new IllegalArgumentException( message ) );
            }
        }
        else {
            String message = "caret line must be at least 1, got " + this.line;
            throw ( new IllegalArgumentException( message ) );
        }
    }

    public final int getLine() {
        return this.line;
    }

    public final int getColumn() {
        return this.column;
    }
}

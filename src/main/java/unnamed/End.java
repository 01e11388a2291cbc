/*
 * Singleton Termination value; the private constructor means INSTANCE is the only End this class
 * makes, and equals accepts any End.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class End implements Termination {
    @NotNull
    public static final End INSTANCE = new End();

    @NotNull
    public String toString() {
        return "End";
    }

    public int hashCode() {
        // A fixed value, since every End is equal to every other.
        return -2097697272;
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof End))
            return false;
        return true;
    }

    private End() {
        return;
    }
}

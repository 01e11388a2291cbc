/*
 * Singleton Mode value; the private constructor makes INSTANCE the only Off built here, and equals
 * accepts any Off.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Off implements Mode {
    @NotNull
    public static final Off INSTANCE = new Off();

    @NotNull
    public String toString() {
        return "Off";
    }

    public int hashCode() {
        // A fixed value, since every Off is equal to every other.
        return 529720373;
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Off))
            return false;
        return true;
    }

    private Off() {
        return;
    }
}

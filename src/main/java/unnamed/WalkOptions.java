/*
 * Immutable settings for a scene graph walk: a depth limit and two flags, interactiveOnly and
 * includeBounds. The constructor requires a depth of at least 1, and equals, hashCode and toString
 * use all three fields.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WalkOptions {
    private final int depth;
    private final boolean interactiveOnly;
    private final boolean includeBounds;

    @NotNull
    public String toString() {
        return "WalkOptions(depth=" + this.depth + ", interactiveOnly=" + this.interactiveOnly + ", includeBounds=" + this.includeBounds + ")";
    }

    public int hashCode() {
        // Folds the fields in order with 31, where Boolean.hashCode is 1231 for true and 1237 for
        // false; depth 1, true, false gives (31+1231)*31+1237 = 40359.
        return (Integer.hashCode(this.depth) * 31 + Boolean.hashCode(this.interactiveOnly)) * 31 + Boolean.hashCode(this.includeBounds);
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof WalkOptions))
            return false;
        WalkOptions other = (WalkOptions) o;
        if (!Integer.valueOf(this.depth).equals(Integer.valueOf(other.depth)))
            return false;
        if (!Boolean.valueOf(this.interactiveOnly).equals(Boolean.valueOf(other.interactiveOnly)))
            return false;
        if (!Boolean.valueOf(this.includeBounds).equals(Boolean.valueOf(other.includeBounds)))
            return false;
        return true;
    }

    public WalkOptions( int depth, boolean interactiveOnly, boolean includeBounds ) {
        this.depth = depth;
        this.interactiveOnly = interactiveOnly;
        this.includeBounds = includeBounds;

        // Depth 0 or below throws; the flags are not checked, as every pair of values is allowed.
        if ( !( this.depth >= 1 ) ) {
            String message = "the depth of a scene graph walk must be at least 1, and was " + this.depth;
            throw ( new IllegalArgumentException( message ) );
        }
    }

    public final int getDepth() {
        return this.depth;
    }

    public final boolean isInteractiveOnly() {
        return this.interactiveOnly;
    }

    public final boolean isIncludeBounds() {
        return this.includeBounds;
    }
}

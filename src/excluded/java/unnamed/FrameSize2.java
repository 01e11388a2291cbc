/*
 * Immutable width and height pair with value equality and a readable toString; the constructor
 * takes any int, zero or negative included.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FrameSize2 {
    private final int width;
    private final int height;

    @NotNull
    public String toString() {
        return "FrameSize(width=" + this.width + ", height=" + this.height + ")";
    }

    public int hashCode() {
        // Folds the fields as width*31+height, so a 2x3 size hashes to 65 while the swapped 3x2
        // gives 95; large values wrap on overflow.
        return Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height);
    }

    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FrameSize2))
            return false;
        FrameSize2 other = (FrameSize2) o;
        if (!Integer.valueOf(this.width).equals(Integer.valueOf(other.width)))
            return false;
        if (!Integer.valueOf(this.height).equals(Integer.valueOf(other.height)))
            return false;
        return true;
    }

    public FrameSize2( int width, int height ) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}

package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * getBytes is declared non-null, so callers may use the array without a null check.
 */
public interface ImageData {
    @NotNull
    byte[] getBytes();
}

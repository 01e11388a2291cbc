package unnamed;

import org.jetbrains.annotations.Nullable;

/**
 * getBytes answers null where no frame could be had, so callers check for null.
 */
public interface ImageData {
    @Nullable
    byte[] getBytes();
}

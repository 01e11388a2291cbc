/*
 * Pairs a JavaFX Node with a WritableImage, reports whether capture is on, takes raw frame bytes
 * with their FrameSize, and may offer a BitmapOverlay, which can be null.
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.image.WritableImage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CaptureSurface {
    @NotNull
    Node getNode();

    @NotNull
    WritableImage getImage();

    boolean isCapturing();

    void writeFrame( @NotNull byte[] bytes, @NotNull FrameSize frameSize );

    @Nullable
    BitmapOverlay getEncoder();
}

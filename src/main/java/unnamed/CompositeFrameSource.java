/*
 * Extends ImageData, whose bytes may be null, with access to a JavaFX WritableImage.
 */
package unnamed;

import javafx.scene.image.WritableImage;

public interface CompositeFrameSource extends ImageData {
    WritableImage getImage();
}

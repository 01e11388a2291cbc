package unnamed

import javafx.scene.layout.Region

/**
 * One bubble of a [TourCalloutPane]. A null [anchor] puts the bubble below the image and draws
 * no leader line or dot for it.
 */
class CalloutItem(
    val region: Region,
    val anchor: CalloutAnchor?,
)

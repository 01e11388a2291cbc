package unnamed

import javafx.scene.Node
import kotlin.math.ceil
import kotlin.math.floor

object SnapshotSizer {

    /**
     * The size [node] renders into: its bounds in its parent, rounded out to whole pixels, or
     * `null` when it is less than one pixel wide or high.
     */
    fun sizeOf(node: Node): FrameSize? {
        val bounds = node.boundsInParent
        // Rounded outward, so a partly covered pixel counts; minX 0.5 and maxX 10.2 give 11 - 0 =
        // 11 pixels.
        val width = ceil(bounds.maxX).toInt() - floor(bounds.minX).toInt()
        val height = ceil(bounds.maxY).toInt() - floor(bounds.minY).toInt()
        return if (width >= 1 && height >= 1) FrameSize(width, height) else null
    }
}

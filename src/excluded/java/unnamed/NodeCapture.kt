package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.scene.Node

internal class NodeCapture(
    private val node: Node,
    override val origin: CaptureOrigin,
) : CaptureTarget2 {
    // A node's capture has no fixed bounds.
    override val bounds: Bounds? get() = null

    /**
     * Node captures overlap only when they name the very same node instance.
     */
    override fun overlaps(other: CaptureTarget2) = other is NodeCapture && other.node === node
}

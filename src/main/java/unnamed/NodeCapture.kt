/*
 * A capture target tied to one JavaFX node and an origin.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.scene.Node

internal class NodeCapture(
    private val node: Node,
    private val origin: CaptureOrigin,
) : CaptureTarget2 {
    override fun getOrigin() = origin

    // A node's capture has no fixed bounds.
    override fun getBounds(): Bounds? = null

    /**
     * Overlaps only a node capture of the very same node instance, not an equal one.
     */
    override fun overlaps(other: CaptureTarget2) = other is NodeCapture && other.node === node
}

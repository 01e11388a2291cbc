package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.stage.Window

/**
 * What a window address names: the window, its info, the node the address names, its name, the
 * resolved target, its bounds and its action anchor. When [anchorProvider] is set, the anchor could
 * not be resolved and reading it throws the failure the provider builds.
 */
public class WindowCaptureTarget(
    val window: Window,
    val windowInfo: WindowInfo,
    val node: Node,
    val name: String,
    val target: ResolvedKind,
    val bounds: Bounds,
    private val anchorPoint: Point2D,
    private val anchorProvider: (() -> Throwable)? = null,
) {

    /** The action anchor; throws the deferred failure when there is one. */
    fun resolveAnchor(): Point2D {
        // The failure is built only when the anchor is read. A target whose anchor is never used
        // still serves through its bounds, and the stored point is never returned while a provider
        // is set.
        anchorProvider?.let { throw it() }
        return anchorPoint
    }
}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import javafx.scene.Node
import javafx.stage.Window

/**
 * Walks JavaFX scene graphs and converts them into [SceneNode] trees.
 */
class NodeScanner(
    private val sceneFactory: NodePathBuilder,
    private val visibilityResolver: WindowRegistry,
    private val onFound: (List<PuppetContext>) -> Unit,
) {
    /**
     * Walks the scene graph from [root] and returns the resulting scene nodes.
     */
    fun findNodes(
        root: Node,
        window: Window,
        walkOptions: WalkOptions,
    ): List<SceneNode> = scanNodes(root, window, walkOptions).nodes.map { it.sceneNode }

    /**
     * Like [findNodes], but returns the full items together with the resolver used for this walk.
     * Anything the walker collected along the way is handed to the callback.
     */
    fun scanNodes(
        itemRoot: Node,
        window: Window,
        walkOptions: WalkOptions,
    ): NodeTreeResult {
        val context =  sceneFactory.resolver()
        val walker = NodeWalker(window, walkOptions, context)
        val nodes = walker.walk(itemRoot, walkOptions.depth)
        // The callback runs only when the walker collected something. It receives a copy of the
        // list.
        if (walker.results.isNotEmpty()) onFound(walker.results.toList())
        // The resolver used by the walk is returned with the nodes, so later selector lookups
        // resolve against the same resolver.
        return NodeTreeResult(nodes, context)
    }

    companion object {
        val containerRoles = setOf(
            SceneRole.PANE, SceneRole.SCROLL_PANE, SceneRole.SPLIT_PANE,
            SceneRole.TAB_PANE, SceneRole.TOOL_BAR, SceneRole.CANVAS,
            SceneRole.LABEL, SceneRole.NODE
        )
    }
}

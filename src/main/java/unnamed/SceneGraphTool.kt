/*
 * Answers the ui_get_scene_graph tool by checking the arguments, choosing the node to read from,
 * and having the node scanner build the tree below it. The root is either a window's scene root or
 * an address that must resolve to a content node. Tabs, columns, menu items, cells and other
 * targets are refused with a message naming what to pass instead. respond and readWindow both go
 * through buildResult, so they report the window id, the root's path and the scanned nodes in one
 * shape.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult
import javafx.stage.Window

/**
 * ui_get_scene_graph: reads one window's scene graph, or the sub-tree under a root node, as a tree.
 */

internal class SceneGraphTool(
  private val windows: WindowRegistry,
  private val access: AccessChecker,
  private val resolver: AddressResolver,
  private val pathBuilder: NodePathBuilder,
  private val treeBuilder: NodeScanner,
) : Tool2<UiGetSceneGraphArguments, UiGetSceneGraphResult> {

  override val name: String = "ui_get_scene_graph"

  override val description: String =
    "Reads one window's scene graph as a tree. Each node has its address for other tools (path, or cell for " +
    "a rendered row or cell), role, text, value and state. A node leaves out enabled and visible when true, " +
    "focused and truncated when false, and children when empty. Stops at depth; a node with children cut off " +
    "has truncated set, and root reads deeper. A view lists only its rendered rows; itemCount gives the " +
    "total. A combo or choice box lists its first 50 items' texts"

  override fun respond(arguments: UiGetSceneGraphArguments): UiGetSceneGraphResult {
    // This check runs before any lookup, so a depth of 0 or below fails without touching windows;
    // 1 is the smallest depth accepted.
    if (arguments.depth < 1) {
      throw ToolErrors.callError("the depth argument of tool \"$name\" must be at least 1, and was " +
                                 arguments.depth)
    }
    return buildResult(resolveRoot(arguments), arguments)
  }

  /** The tree of one window's scene with default arguments, or null while the window has no scene. */
  internal fun readWindow(window: Window): UiGetSceneGraphResult? {
    // Unlike respond, this path skips the access check and the depth check, and it returns null
    // instead of throwing when the window has no scene.
    val root = window.scene?.root ?: return null
    return buildResult(
      WindowScene(window, root, pathBuilder.buildSelector(root)),
      UiGetSceneGraphArguments(windowId = windows.idOf(window)))
  }

  /** Walks [scene] with the depth and filters of [arguments]. */
  private fun buildResult(scene: WindowScene, arguments: UiGetSceneGraphArguments): UiGetSceneGraphResult {
    // The scanner receives only depth, interactiveOnly and includeBounds, because the window and
    // root were already settled when the scene was chosen.
    val options = WalkOptions(
      arguments.depth,
      arguments.interactiveOnly,
      arguments.includeBounds,
    )
    return UiGetSceneGraphResult(
      window = windows.idOf(scene.window),
      root = scene.path,
      nodes = treeBuilder.findNodes(scene.node, scene.window, options),
    )
  }

  /** The sub-tree asked for: the whole window when [UiGetSceneGraphArguments.root] is omitted. */
  private fun resolveRoot(arguments: UiGetSceneGraphArguments): WindowScene {
    val target = arguments.root
    // When an address root is given, it decides the scene, and windowId only narrows where that
    // address resolves.
    if (target != null) return resolveAddress(target, arguments.windowId)
    val window = windows.windowOrFocused(arguments.windowId)
    // The READ check runs before the scene is looked at, so a refused window fails even when it
    // has a scene.
    access.check(window, AccessMode.READ)
    // A window without a scene fails with NotFound details whose selector is the given window id,
    // or "the focused window" when none was given, with no candidates.
    val root = window.scene?.root
      ?: throw ToolCallException(
        message = "the window ${windowLabel(window)} has no scene yet, so there is nothing to read",
        details = JsonCodec.encode(NotFound.serializer(),
          NotFound(selector = arguments.windowId ?: "the focused window", candidates = emptyList())))
    return WindowScene(window, root, pathBuilder.buildSelector(root))
  }

  /**
   * Only a node root reads a tree, so an address naming anything else fails here, before it is resolved,
   * and says what it names instead.
   */
  private fun resolveAddress(target: Address, windowId: String?): WindowScene {
    val targetKind = target.target
    // Only a NodeIdTarget without part yields null and goes on; a CellTarget for view "orders"
    // stops with "names a cell of the view "orders"".
    val names: String? = when (targetKind) {
      is NodeIdTarget -> if (targetKind.part == null) null
        else "a dock tab through part; name the pane's own id path instead"
      is CellTarget -> "a cell of the view \"${targetKind.id}\""
      is EditorPositionTarget -> "a position in the editor \"${targetKind.id}\""
      is WebElementTarget -> "an element of the web view \"${targetKind.id}\""
      is DiagramElementTarget -> "an element of the diagram \"${targetKind.id}\""
    }
    if (names != null) {
      throw ToolErrors.callError("the root argument of tool \"$name\" takes a node's id path alone, as " +
        "{\"id\": \"...\"}, and this one names $names")
    }
    // A window named beside the root must be the one the root resolves in.
    val namedWindow = windowId?.let { windows.windowWithId(it) }
    // With a windowId, the address is rebuilt from the id path prefixed by that id: window "main"
    // with id "sidebar tree" resolves "main sidebar tree", while "main sidebar tree" stays
    // unchanged.
    val captured = resolver.resolve(windowId?.let { Address(it.withPrefix(targetKind.id)) } ?: target, AccessMode.READ)
    // Only a content node becomes the root; every other resolved kind throws, naming what the
    // caller should pass instead.
    return when (val kind = captured.target) {
      is ContentNodeTarget -> {
        // This uses identity comparison; when windowWithId gave null, the check is skipped and the
        // resolved window is used.
        if (namedWindow != null && namedWindow !== captured.window) {
          throw ToolErrors.callError("the root argument \"${targetKind.id}\" is in the window " +
            "${windowLabel(captured.window)}, not in the window \"$windowId\" named beside it; drop one " +
            "of the two")
        }
        WindowScene(captured.window, kind.node, pathBuilder.buildSelector(kind.node))
      }
      is TabTarget -> throw wrongRootError(targetKind.id, "a tab", "the pane holding it, or the content of the " +
        "selected tab")
      is TableColumnTarget -> throw wrongRootError(targetKind.id, "a column", "the view holding it")
      is MenuItemTarget2 -> throw wrongRootError(targetKind.id, "a menu item", "the menu bar or the button holding it")
      else -> throw wrongRootError(targetKind.id, "something other than a node", "a node's id path")
    }
  }

  /** Prefixes [path] with this window id unless its first word already is that id. */
  private fun String.withPrefix(path: String): String =
    if (path.split(" ").first() == this) path else "$this $path"

  /**
   * The exception is returned rather than thrown, so each when branch can end with throw.
   */
  private fun wrongRootError(root: String, what: String, instead: String): ToolCallException =
    ToolErrors.callError("the root argument \"$root\" of tool \"$name\" names $what, not a node; name $instead")

  /**
   * This prefers the quoted window id and otherwise falls back to a summary of the window's
   * description.
   */
  private fun windowLabel(window: Window): String =
    windows.idOf(window)?.let { "\"$it\"" } ?: windows.summarize(windows.describe(window))
}

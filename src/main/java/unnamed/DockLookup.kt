package unnamed

import javafx.scene.Node
import javafx.scene.Parent
import software.coley.bentofx.control.Header
import software.coley.bentofx.layout.container.DockContainerLeaf

/**
 * Finds `bentoFX` dock `Header`s and title-bar buttons in a scene graph, along with predicates for header selection
 * and for title-bar buttons that belong to dockables with an id.
 */
object DockLookup {
    /**
     * Finds dock `Header`s with the provided id currently attached to this parent.
     */
    fun findHeaders(parent: Parent, id: String): List<Header> {
        val headers = mutableListOf<Header>()
        // lookupAll("*") also returns the parent itself, so leaves nested at any depth are
        // scanned, including the parent when it is a leaf.
        for (leaf in parent.lookupAll("*").filterIsInstance<DockContainerLeaf>()) {
            for (dockable in leaf.dockables) {
                if (dockable.node?.id != id) continue
                // Only headers still attached to a scene are kept, and a dockable whose leaf has
                // no header for it is skipped.
                leaf.getHeader(dockable)?.takeIf { it.scene != null }?.let(headers::add)
            }
        }
        return headers
    }

    /**
     * True only when some showing window holds a header with this id that is not selected in its
     * container; a selected header alone gives false.
     */
    fun containsHeaderWithId(registry: WindowRegistry, id: String): Boolean {
        return registry.showingWindows()
            .mapNotNull { it.scene?.root }
            .flatMap { findHeaders(it, id) }
            .any(::isUnselectedHeader)
    }

    /**
     * Finds the dock title-bar context-menu button of the dock leaf that contains this node.
     */
    fun findContextButton(node: Node): Node? {
        val leaf = node.findLeaf() ?: return null
        // lookupAll also reaches buttons of nested leaves, so the identity check keeps only
        // buttons whose nearest enclosing leaf is this one.
        return leaf.lookupAll(".context-button").find { it.findLeaf() === leaf }
    }

    fun findCloseButton(node: Node): Node? {
        // lookupAll includes the node itself when it carries the class, so the node is excluded.
        return node.lookupAll(".close-button").find { it !== node }
    }

    /**
     * Whether this context or close button belongs to a dockable whose node has a non-blank id.
     */
    fun isIdentifiedButton(node: Node): Boolean {
        return when {
            node.styleClass.contains("context-button") -> {
                val leaf = node.findLeaf() ?: return false
                // Any dockable in the leaf with a non-blank id counts, not only the selected one.
                leaf.dockables.any { !it.node?.id.isNullOrBlank() }
            }

            node.styleClass.contains("close-button") -> {
                // Starts from the parent, so the nearest enclosing Header decides.
                val header = generateSequence(node.parent, Node::getParent)
                    .filterIsInstance<Header>()
                    .firstOrNull() ?: return false
                !header.dockable.node?.id.isNullOrBlank()
            }

            else -> false
        }
    }

    fun isSelectedHeader(node: Node): Boolean {
        val header = node as? Header ?: return false
        val dockable = header.dockable ?: return false
        val container = dockable.container ?: return false
        return container.selectedDockable === dockable
    }

    private fun isUnselectedHeader(node: Node): Boolean {
        val header = node as? Header ?: return false
        val dockable = header.dockable ?: return false
        val container = dockable.container ?: return false
        return container.selectedDockable !== dockable
    }

    private fun Node.findLeaf(): DockContainerLeaf? {
        // Starts at the parent, so a leaf is never its own leaf.
        return generateSequence(parent, Node::getParent)
            .filterIsInstance<DockContainerLeaf>()
            .firstOrNull()
    }
}

/*
 * Searches a JavaFX scene graph for nodes that match a Query. The search method picks a root, gets
 * the full item tree from NodeScanner, then a ResultCollector walks that tree depth-first, tests
 * each item with matchesQuery and turns matches into FoundNode records. The resolver returned by
 * the same scan is reused to find each match's nearest ancestor selector.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.FoundNode
import com.alravia.dbschema.ai.mcp.puppet.scene.NodeProperty
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import javafx.scene.Node
import javafx.scene.control.ComboBoxBase
import javafx.scene.control.Control
import javafx.scene.control.Spinner
import javafx.scene.control.Tab
import javafx.scene.control.TableColumnBase
import javafx.scene.control.TextInputControl
import javafx.stage.Window

/**
 * Searches a scene graph for nodes matching a [Query], starting at the query's
 * root node or, when it has none, at the window's scene root.
 */
class NodeSearch(private val scanner: NodeScanner) {

    /** Finds nodes matching [query]. Starts at the window's scene root when no root was specified. */
    fun search(window: Window, query: Query): SearchResult {
        // With no query root and a window that has no scene, this returns an empty result with
        // count 0 and never scans.
        val searchRoot = query.root ?: window.scene?.root
            ?: return SearchResult(nodes = emptyList(), count = 0)
        // Int.MAX_VALUE removes any depth limit, and bounds are collected only when the query asks
        // for BOUNDS.
        val walkOptions = WalkOptions(Int.MAX_VALUE, false, query.properties.contains(NodeProperty.BOUNDS))
        val scanResult = scanner.scanNodes(searchRoot, window, walkOptions)
        val collector = ResultCollector(query, scanResult.context)
        collector.collect(scanResult.nodes)
        // count is the hidden-match tally, not the size of nodes. With visibleOnly, 3 visible and
        // 2 hidden matches give 3 nodes and count 2.
        return SearchResult(nodes = collector.results, count = collector.hiddenCount)
    }

    /** Checks whether the item itself matches the [query] criteria (type-agnostic). */
    private fun PuppetContext.matchesQuery(query: Query): Boolean {
        val searchNode = sceneNode
        // All criteria must hold, and a null criterion is skipped.
        if (query.role != null && searchNode.role != query.role) return false
        if (query.styleClass != null && query.styleClass !in payload.styleClassesOf()) return false
        // containsMatchIn allows a partial match, and a node with a null id fails whenever an id
        // pattern is given.
        if (query.id != null && searchNode.id?.let { s -> query.id.containsMatchIn(s) } != true) return false
        return searchNode.matchesNode(query)
    }

    /** Matches the query's regex, or else its literal text, against the node's text and label. */
    private fun SceneNode.matchesNode(query: Query): Boolean {
        // When a regex is set, the literal text is never consulted. Both are tried against text
        // first, then value.
        query.regex?.let { re ->
            return text?.let { re.containsMatchIn(it) } == true
                || value?.let { re.containsMatchIn(it) } == true
        }
        // A node whose text and value are both null fails this case-insensitive check.
        query.text?.let { t ->
            return text?.contains(t, ignoreCase = true) == true
                || value?.contains(t, ignoreCase = true) == true
        }
        // With neither regex nor text, every node that passed the earlier checks matches.
        return true
    }

    /** Builds the [FoundNode] for an item, with the optional properties the query selects. */
    private fun PuppetContext.toFoundNode(
        items: List<PuppetContext>,
        query: Query,
        sceneFactory: NodePathResolver
    ): FoundNode {
        val searchNode = sceneNode
        val nodeSearch = payload
        val props = query.properties
        // Optional properties are computed only when selected, otherwise null. The last argument
        // holds up to 10 non-null texts of the other items in the same sibling list, excluding
        // this item by identity.
        return FoundNode(
            searchNode.path,
            searchNode.id,
            searchNode.role,
            searchNode.text,
            searchNode.value,
            searchNode.enabled,
            searchNode.visible,
            searchNode.focused,
            searchNode.selected,
            searchNode.itemCount,
            searchNode.items,
            searchNode.cell,
            searchNode.bounds,
            if (props.contains(NodeProperty.STYLE_CLASS)) nodeSearch.styleClassesOf() else null,
            if (props.contains(NodeProperty.TOOLTIP)) nodeSearch.tooltipTextOf() else null,
            if (props.contains(NodeProperty.PROMPT_TEXT)) nodeSearch.promptTextOf() else null,
            if (props.contains(NodeProperty.EDITABLE)) nodeSearch.editableOf() else null,
            findParentId(sceneFactory),
            items
                .filter { root -> root !== this }
                .mapNotNull { root -> root.sceneNode.text }
                .take(10)
        )
    }

    /** Returns the first value the resolver yields for an ancestor of the item's node. */
    private fun PuppetContext.findParentId(sceneFactory: NodePathResolver): String? {
        // The walk starts at the parent, so the item's own selector is never returned.
        val searchNode = root ?: return null
        var current: Node? = searchNode.parent
        while (current != null) {
            // The first non-null selector wins, which is the nearest ancestor that has one.
            sceneFactory.selectorFor(current)?.let { return it }
            current = current.parent
        }
        return null
    }

    /**
     * Tab and TableColumnBase are not Nodes, so each needs its own branch.
     */
    private fun Any?.styleClassesOf(): List<String> = when (this) {
        is Node -> styleClass.toList()
        is Tab -> styleClass.toList()
        is TableColumnBase<*, *> -> styleClass.toList()
        else -> emptyList()
    }

    private fun Any?.tooltipTextOf(): String? = when (this) {
        is Control -> tooltip?.text
        is Tab -> tooltip?.text
        else -> null
    }

    private fun Any?.promptTextOf(): String? = when (this) {
        is TextInputControl -> promptText
        is ComboBoxBase<*> -> promptText
        is Spinner<*> -> promptTextProperty().value
        else -> null
    }

    /**
     * Here null means the payload type has no editable flag, which is different from false.
     */
    private fun Any?.editableOf(): Boolean? = when (this) {
        is TextInputControl -> isEditable
        is ComboBoxBase<*> -> isEditable
        is Spinner<*> -> isEditable
        else -> null
    }

    /** Walks the item tree, collecting matches and counting matches skipped as not visible. */
    private inner class ResultCollector(
        private val query: Query,
        private val idResolver: NodePathResolver
    ) {
        val results = mutableListOf<FoundNode>()
        var hiddenCount = 0
            private set

        /**
         * The walk is pre-order, and each item is compared only against its own sibling list.
         */
        fun collect(siblings: List<PuppetContext>) {
            for (searchContext in siblings) {
                if (searchContext.matchesQuery(query)) {
                    // Only matching items are counted as hidden, so a hidden non-match never
                    // changes hiddenCount.
                    if (query.visibleOnly && !searchContext.sceneNode.visible){
                        hiddenCount++
                    } else {
                        results += searchContext.toFoundNode(siblings, query, idResolver)
                    }
                }
                // Children are visited even when their parent did not match or was hidden.
                collect(searchContext.children)
            }
        }
    }

    companion object
}

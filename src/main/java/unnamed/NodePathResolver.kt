/*
 * Resolves unique id paths for JavaFX nodes and menu items against the builder's AddressResolver,
 * caching the candidate list for each bare id. selectorFor filters those cached candidates
 * locally, keeping only the ones whose ancestor ids contain the growing prefix in order, and then
 * narrows the rest to one window. menuItemSelector instead grows a prefix from the ids above a
 * given node and queries the index with each full address.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.ContextMenu
import javafx.scene.control.Menu
import javafx.scene.control.MenuItem

class NodePathResolver(private val owner: NodePathBuilder) {

    /**
     * Maps a bare id to its candidates from findNodesByAddress; filled on first request and not
     * cleared here, so entries last as long as this resolver.
     */
    private val cache: MutableMap<String, List<WindowMatch>> = HashMap()

    /**
     * Same search order as NodePathBuilder.buildSelector, but each step filters the cached
     * candidates for the id instead of querying the full address. Returns null when the id is
     * blank or when every ancestor has been added without a unique match that is this same node.
     */
    fun selectorFor(node: Node): String? {
        val id = this.nonBlankId(node) ?: return null
        val ancestors = NodePathBuilder.ancestorIdsOf(this.owner, node)
        val ownCandidates = this.cached(id)
        val suffix = ArrayList<String>()

        var index = 0
        while (true) {
            // suffix holds ancestor ids in root-to-leaf order and goes in front of the id, e.g.
            // [root, toolbar] gives "root toolbar save".
            val address = (suffix + id).joinToString(" ")
            val matches = this.matchingNodes(address, ownCandidates, suffix)
            if (matches.size == 1 && NodeLocator.findNode(matches.single()) === node) {
                return address
            }

            if (index == ancestors.size) {
                return null
            }

            suffix.add(0, ancestors[index])
            ++index
        }
    }

    /**
     * Returns null when the item id is blank or no tried prefix yields one MenuItemTarget3 holding
     * this exact item. Example with ids [root, pane, bar, host] above the node: tries "id", "root
     * host id", "root bar host id", "root pane bar host id", then gives up.
     */
    fun menuItemSelector(item: MenuItem, node: Node?): String? {
        val id = item.id?.takeIf { it.isNotBlank() } ?: return null
        val nodeIds = generateSequence<Node>(node, this::parentOf).mapNotNull { this.nonBlankId(it) }.toList()
        val reversed = nodeIds.asReversed()
        // Chosen ancestor positions, kept in root-to-leaf order.
        val top = sortedSetOf<Int>()
        // Middle positions only, nearest to the node first, because the outermost and innermost
        // ids are added together on the second attempt. With one or two ids this iterator is
        // empty.
        val allowedPrefixIndexes = reversed.indices.drop(1).dropLast(1).reversed().iterator()

        while (true) {
            val prefix = top.map { reversed[it] }
            val address = (prefix + id).joinToString(" ")
            // The bare id reuses the cached candidates; longer addresses go to the index on each
            // attempt.
            val matches = if (prefix.isEmpty()) {
                NodePathBuilder.selectorIndexOf(this.owner).narrowToSameWindow(address, this.cached(id))
            } else {
                NodePathBuilder.selectorIndexOf(this.owner).findCandidates(address)
            }

            if (matches.size == 1) {
                val wrapper = matches.single().match
                if (wrapper is MenuItemTarget3 && wrapper.menuItem === item) {
                    return address
                }
            }

            // The second attempt pins the root and nearest ids, and a single id fills both slots
            // because the set drops the duplicate. With no ids, or once the middle positions run
            // out, the search ends.
            if (top.isEmpty() && reversed.isNotEmpty()) {
                top.add(0)
                top.add(reversed.lastIndex)
            } else {
                if (!allowedPrefixIndexes.hasNext()) {
                    return null
                }
                top.add(allowedPrefixIndexes.next())
            }
        }
    }

    /**
     * The index is queried only on a cache miss.
     */
    private fun cached(id: String): List<WindowMatch> {
        return this.cache.getOrPut(id) { NodePathBuilder.selectorIndexOf(this.owner).findNodesByAddress(id) }
    }

    /**
     * Filters by ancestry first, then lets the index narrow what remains to the address's window.
     */
    private fun matchingNodes(address: String, candidates: List<WindowMatch>, suffix: List<String>): List<WindowMatch> {
        val filtered = candidates.filter { this.matches(it, suffix) }
        return NodePathBuilder.selectorIndexOf(this.owner).narrowToSameWindow(address, filtered)
    }

    /**
     * An empty prefix keeps every candidate, and menu items inside a ContextMenu skip the ancestry
     * check.
     */
    private fun matches(match: WindowMatch, suffix: List<String>): Boolean {
        return if (suffix.isEmpty()) true else this.isInContextMenu(match) || isSubsequence(suffix, this.pathOf(match))
    }

    private fun pathOf(match: WindowMatch): List<String> {
        val node = match.match.node
        // For NodeTarget2 the node's own id is left out of its path, while other targets include
        // it. The list comes out root-to-leaf to match the prefix order.
        val startNode = if (match.match is NodeTarget2) node.parent else node
        val nodes = generateSequence<Node>(startNode, this::parentNode)
        return nodes.mapNotNull { this.idOrNull(it) }.toList().asReversed()
    }

    /**
     * True only for a MenuItemTarget3 whose window is a ContextMenu holding that item at any
     * submenu depth.
     */
    private fun isInContextMenu(match: WindowMatch): Boolean {
        val eventMatch = match.match
        val window = match.window
        if (eventMatch !is MenuItemTarget3) {
            return false
        }

        if (window !is ContextMenu) {
            return false
        }

        return containsItem(window.items, eventMatch.menuItem)
    }

    /**
     * Depth-first search that compares by identity, so an equal but distinct MenuItem does not
     * count.
     */
    private fun containsItem(items: List<MenuItem>, item: MenuItem): Boolean {
        for (menuItem in items) {
            if (menuItem === item) {
                return true
            }

            if (menuItem is Menu && containsItem(menuItem.items, item)) {
                return true
            }
        }

        return false
    }

    private fun parentOf(node: Node): Node? {
        return node.parent
    }

    private fun parentNode(node: Node): Node? {
        return node.parent
    }

    private fun nonBlankId(node: Node): String? {
        return node.id?.takeIf { it.isNotBlank() }
    }

    private fun idOrNull(node: Node): String? {
        return node.id?.takeIf { it.isNotBlank() }
    }

    companion object {
        /**
         * Greedy in-order check with gaps allowed: [a, c] is in [a, b, c], [c, a] is not, and an
         * empty needle always passes.
         */
        private fun isSubsequence(needle: List<String>, haystack: List<String>): Boolean {
            var index = 0

            for (value in haystack) {
                if (index < needle.size && value == needle[index]) {
                    ++index
                }
            }

            return index == needle.size
        }
    }
}

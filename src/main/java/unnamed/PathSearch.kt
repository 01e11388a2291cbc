package unnamed

import javafx.scene.control.TreeItem

/** One search for the rows a label path answers to. */
internal class PathSearch(
    private val owner: CellLocator,
    private val segments: List<String>,
) {
    // A TreeTableView only shows expanded items, so every item on the way gets expanded. The original
    // state is written back when the search fails.
    private val expansionStates = mutableListOf<Pair<TreeItem<*>, Boolean>>()
    var failureDepth = -1
        private set

    /**
     * Depth-first over the children whose label equals segments[depth]. Each match at the last
     * depth is one result.
     */
    fun collectMatches(item: TreeItem<*>, depth: Int): List<MatchedItem> {
        val wasExpanded = item.isExpanded
        item.isExpanded = true
        val segment = segments[depth]
        val matching = item.children.filter { owner.labelFunction(it.value) == segment }
        // Keeps the deepest level with no matching child, so the error names the segment that got
        // furthest.
        if (matching.isEmpty()) failureDepth = maxOf(failureDepth, depth)
        val results = matching.flatMapIndexed { index, child ->
            val label = if (matching.size == 1) "\"$segment\"" else "\"$segment\" (${index + 1} of ${matching.size})"
            if (depth == segments.lastIndex) listOf(MatchedItem(child, listOf(label)))
            else collectMatches(child, depth + 1).map { MatchedItem(it.item, listOf(label) + it.path) }
        }
        // A dead-end item is restored at once. The rest are recorded for restoreExpansion.
        if (results.isEmpty()) item.isExpanded = wasExpanded else expansionStates.add(item to wasExpanded)
        return results
    }

    fun restoreExpansion() {
        expansionStates.forEach { (item, wasExpanded) -> item.isExpanded = wasExpanded }
    }
}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.FoundNode

/** The found [nodes] and the [count] of matching nodes left out because they were not visible. */
class SearchResult(
    val nodes: List<FoundNode>,

    val count: Int,
)

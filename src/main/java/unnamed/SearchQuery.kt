package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.NodeProperty
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import javafx.scene.Node
import kotlin.text.Regex

/**
 * Structured search query with its own matching criteria and return values.
 *
 * @property root the node to start from; `null` = the window's scene root
 * @property text literal substring (case-insensitive), searched in the node's text and label
 * @property regex regex searched in the node's text and label (takes precedence over [text])
 * @property id regex the node's id must contain a match of
 * @property role match only nodes with this role
 * @property styleClass match only nodes having this style class
 * @property visibleOnly only visible nodes are returned; matching hidden ones are only counted
 * @property properties which optional props each found node returns
 */
data class Query(
    val root: Node? = null,
    val text: String? = null,
    val regex: Regex? = null,
    val id: Regex? = null,
    val role: SceneRole? = null,
    val styleClass: String? = null,
    val visibleOnly: Boolean = false,
    val properties: Set<NodeProperty> = NodeProperty.basicProperties
)

/*
 * A recursive tree record: each entry holds a payload, an optional JavaFX node, a SceneNode and
 * its child contexts.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode

import javafx.scene.Node

class PuppetContext(
    val payload:  Any,
    val root:     Node?,
    val sceneNode: SceneNode,
    val children: List<PuppetContext>,
)

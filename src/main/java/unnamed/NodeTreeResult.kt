/*
 * Pairs a list of PuppetContext trees with the NodePathResolver passed alongside them.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode

class NodeTreeResult(val nodes: List<PuppetContext>, val context: NodePathResolver)

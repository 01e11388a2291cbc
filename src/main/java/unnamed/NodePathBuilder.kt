/*
 * Finds the shortest space-separated chain of ids that the AddressResolver resolves to exactly one
 * given JavaFX node. Starting from the node's own id, it prepends the ids of its id-bearing
 * ancestors one at a time, nearest first, and queries the index after each step. NodePathResolver,
 * made by resolver(), runs the same search with cached lookups and reaches the private ancestor
 * list and index through the companion accessors.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.TableView
import javafx.scene.control.TreeTableView
import javafx.scene.control.skin.TableColumnHeader

class NodePathBuilder(private val selectorIndex: AddressResolver) {

    /**
     * Returns null when the node has no non-blank id or when no prefix length gives a single match
     * that NodeLocator maps back to this same instance. Example: a node "save" under "toolbar"
     * under "root" tries "save", then "toolbar save", then "root toolbar save".
     */
    fun buildSelector(node: Node): String? {
        val id = this.nonBlankId(node) ?: return null
        val ancestors = this.ancestorIds(node)
        val parts = mutableListOf(id)

        var index = 0
        while (true) {
            val address = parts.joinToString(" ")
            val matches = this.selectorIndex.findCandidates(address)
            if (matches.size == 1 && NodeLocator.findNode(matches.single()) === node) {
                return address
            }

            if (index == ancestors.size) {
                return null
            }

            parts.add(0, ancestors[index])
            ++index
        }
    }

    fun resolver(): NodePathResolver {
        return NodePathResolver(this)
    }

    /**
     * Ancestor ids ordered nearest first, skipping nodes whose id is null or blank.
     */
    private fun ancestorIds(node: Node): List<String> {
        var startNode: Node? = node.parent
        // A column header starts from its enclosing TableView or TreeTableView, so nodes between
        // the header and the table add no ids; with no such table it falls back to the header's
        // parent.
        if (node is TableColumnHeader) {
            val ancestor = this.tableAncestor(node)
            if (ancestor != null) {
                startNode = ancestor
            }
        }

        return generateSequence<Node>(startNode, this::parentOf).mapNotNull { this.nonBlankId(it) }.toList()
    }

    private fun tableAncestor(header: TableColumnHeader): Node? {
        val parents = generateSequence<Node>(header.parent, this::parentNode)
        val filter = { candidate: Node ->
            candidate is TableView<*> || candidate is TreeTableView<*>
        }

        return parents.firstOrNull(filter)
    }

    private fun parentOf(node: Node): Node? {
        return node.parent
    }

    private fun parentNode(node: Node): Parent? {
        return node.parent
    }

    private fun nonBlankId(node: Node): String? {
        return node.id?.takeIf { it.isNotBlank() }
    }

    companion object {
        /**
         * Let NodePathResolver reuse the private ancestor walk and the index.
         */
        fun ancestorIdsOf(builder: NodePathBuilder, node: Node): List<String> {
            return builder.ancestorIds(node)
        }

        fun selectorIndexOf(builder: NodePathBuilder): AddressResolver {
            return builder.selectorIndex
        }
    }
}

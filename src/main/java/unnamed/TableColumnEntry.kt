/*
 * Wraps a table column together with the table node that owns it, as a TaggedVariant.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.TableColumnBase

class TableColumnEntry(val column: TableColumnBase<*, *>, val node: Node) : TaggedVariant

package unnamed

import javafx.scene.control.TreeItem

/** One row that answers to a label path. */
internal class MatchedItem(val item: TreeItem<*>, val path: List<String>)

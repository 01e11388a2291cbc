// Stand-in for the host application's interface EditorContent, a tab that the project window docks.
package unnamed

import javafx.scene.Node

/** What a docked tab shows: its title, id and icon, the area it goes in, and its content. */
interface EditorContent {
    val areaName: String
    val area: DockArea
    val title: String
    val tabId: String
    val isPinned: Boolean
    val isFloating: Boolean
    val icon: Node
    val contentNode: Node
}

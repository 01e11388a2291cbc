// Stand-in for the host application's class UnitContainer.
package unnamed

import javafx.collections.FXCollections
import javafx.collections.ObservableList

/** The units a project window has open: scripts, editors; each opens in an editor tab of [host]. */
class UnitContainer(private val host: OfferHost) {
    val units: ObservableList<Any> = FXCollections.observableArrayList()

    fun openUnit(unit: ExportRequest) {
        units += unit
        host.dock(object : EditorContent {
            override val areaName = "Center"
            override val area = DockArea.CENTER
            override val title = unit.name
            override val tabId = "unit-${units.size}"
            override val isPinned = false
            override val isFloating = false
            override val icon = Resources.icon().resolve()
            override val contentNode = CodeEditor().apply {
                id = "$tabId-editor"
                text = unit.text
            }
        })
    }
}

// Stand-in for the host application's class UnitContainer.
package unnamed

import javafx.collections.FXCollections
import javafx.collections.ObservableList

/** The units a project window has open: scripts, editors. */
class UnitContainer {
    val units: ObservableList<Any> = FXCollections.observableArrayList()

    fun openUnit(unit: Any) {
        units += unit
    }
}

// Stand-in for the host application's class DatabasePicker.
package unnamed

import com.alravia.dbschema.dbms.Dbms
import javafx.beans.property.ReadOnlyObjectProperty
import javafx.collections.FXCollections
import javafx.collections.transformation.FilteredList
import javafx.scene.control.ListView
import javafx.scene.control.PasswordField
import javafx.scene.control.TextField
import javafx.scene.input.MouseEvent
import javafx.scene.layout.VBox

/** A searchable list of the databases to start on, with a password field in the connect mode. */
class DatabasePicker : VBox(6.0) {
    private val search = TextField().apply { id = "databaseSearch" }
    private val databases = FXCollections.observableArrayList<String>()
    private val filtered = FilteredList(databases)
    private val list = ListView(filtered).apply { id = "databaseList" }
    private val passwordField = PasswordField().apply { id = "databasePassword" }
    private var designMode = false
    private var fixed: List<String>? = null
    private var onActivate: () -> Unit = {}

    init {
        search.textProperty().addListener { _, _, text -> filtered.setPredicate { it.contains(text.trim(), ignoreCase = true) } }
        list.addEventHandler(MouseEvent.MOUSE_CLICKED) { if (it.clickCount == 2) onActivate() }
        passwordField.managedProperty().bind(passwordField.visibleProperty())
        children.addAll(list, passwordField)
        fill()
    }

    fun searchField(): TextField = search

    fun selectedDatabaseProperty(): ReadOnlyObjectProperty<String?> = list.selectionModel.selectedItemProperty()

    fun selectedDatabase(): String? = list.selectionModel.selectedItem

    fun selectDatabase(id: String) {
        search.clear()
        list.selectionModel.select(id)
    }

    fun setOnActivate(action: () -> Unit) {
        onActivate = action
    }

    /** The logical design is offered only in the design mode. */
    fun setDesignMode(on: Boolean) {
        designMode = on
        fill()
    }

    fun setConnectMode(on: Boolean) {
        passwordField.isVisible = on
    }

    /** Offers only [ids], or all databases when null. */
    fun setFixedDatabases(ids: List<String>?) {
        fixed = ids
        fill()
    }

    fun password(): String? = passwordField.text.takeUnless { it.isNullOrEmpty() }

    private fun fill() {
        val selected = selectedDatabase()
        databases.setAll(fixed ?: ((if (designMode) listOf(LOGICAL_DESIGN) else emptyList()) + Dbms.ids()))
        if (selected in databases) list.selectionModel.select(selected)
    }

    private companion object {
        const val LOGICAL_DESIGN = "LogicalDesign"
    }
}

// Stand-in for the host application's class SchemaList.
package unnamed

import javafx.beans.property.SimpleBooleanProperty
import javafx.beans.value.ObservableBooleanValue

object SchemaList {
    private val dirty = SimpleBooleanProperty(false)

    /** Whether an open project has unsaved changes. */
    fun dirtyProperty(): ObservableBooleanValue = dirty

    /** The databases that have a sample project. */
    fun sampleDatabases(): List<String> = listOf("Sqlite")
}

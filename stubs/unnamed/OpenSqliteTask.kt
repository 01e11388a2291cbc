// Stand-in for the host application's class OpenSqliteTask.
package unnamed

import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.Schema
import java.io.File
import java.io.FileNotFoundException
import java.sql.DriverManager
import javafx.concurrent.Task
import javafx.scene.Scene

/** Opens the SQLite database [file] through the bundled driver, as a project of its tables. */
class OpenSqliteTask(private val scene: Scene, private val file: File) : Task<Project>() {
    override fun call(): Project {
        if (!file.isFile) throw FileNotFoundException(file.path)
        return DriverManager.getConnection("jdbc:sqlite:${file.path}").use { connection ->
            val schema = Schema("main")
            connection.metaData.getTables(null, null, "%", arrayOf("TABLE")).use { tables ->
                while (tables.next()) schema.tables += Entity(tables.getString("TABLE_NAME"), schema)
            }
            Project().apply { schemas += schema }
        }
    }

    override fun succeeded() {
        OfferHost.open(value, null)
        scene.window?.hide()
    }

    override fun failed() {
        ChatDialogs(OpenSqliteTask::class, this).showError(scene, exception.localizedMessage, exception)
    }
}

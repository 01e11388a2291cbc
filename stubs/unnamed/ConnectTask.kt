// Stand-in for the host application's task that connects to a database and opens it as a project.
package unnamed

import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.diagram.model.Relation
import com.alravia.dbschema.schema.Connector
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.Schema
import java.sql.Connection
import javafx.concurrent.Task
import javafx.scene.Scene

/** Connects through [connector] and opens the database's tables in a project window of their own, leaving [scene]'s window for it. */
open class ConnectTask(private val scene: Scene, private val connector: Connector) : Task<Project>() {
    override fun call(): Project = read(connector)

    override fun succeeded() {
        OfferHost.open(value, null)
        scene.window?.hide()
    }

    override fun failed() {
        ChatDialogs(this::class, this).showError(scene, exception.localizedMessage, exception)
    }

    companion object {
        /**
         * The project of the database [connector] reaches, read through JDBC metadata: the tables of the
         * connection's schema with their columns, and their foreign keys.
         */
        fun read(connector: Connector): Project = connector.connect().use { connection ->
            val schema = Schema(connection.schema ?: connection.catalog ?: "main", connection.catalog)
            val meta = connection.metaData
            meta.getTables(connection.catalog, connection.schema, "%", arrayOf("TABLE")).use { tables ->
                while (tables.next()) schema.tables += Entity(tables.getString("TABLE_NAME"), schema)
            }
            schema.tables.forEach { table -> readColumns(connection, table) }
            schema.tables.forEach { table -> readForeignKeys(connection, table, schema) }
            Project(schema.name).apply {
                schemas += schema
                this.connector = connector
            }
        }

        private fun readColumns(connection: Connection, table: Entity) {
            val columns = ArrayList<Pair<Int, String>>()
            connection.metaData.getColumns(connection.catalog, connection.schema, table.name, "%").use { rows ->
                while (rows.next()) columns += rows.getInt("ORDINAL_POSITION") to rows.getString("COLUMN_NAME")
            }
            columns.sortedBy { it.first }.forEach { (_, name) -> Attribute(name, table) }
        }

        /** Each foreign key by its name, in the order of its columns; an unnamed one is named after its two tables. */
        private fun readForeignKeys(connection: Connection, table: Entity, schema: Schema) {
            val primaryKey = HashSet<String>()
            connection.metaData.getPrimaryKeys(connection.catalog, connection.schema, table.name).use { rows ->
                while (rows.next()) primaryKey += rows.getString("COLUMN_NAME")
            }
            val keys = LinkedHashMap<Pair<String, String>, MutableList<String>>()
            connection.metaData.getImportedKeys(connection.catalog, connection.schema, table.name).use { rows ->
                while (rows.next()) {
                    val target = rows.getString("PKTABLE_NAME")
                    val name = rows.getString("FK_NAME")?.takeIf { it.isNotBlank() } ?: "fk_${table.name}_$target"
                    keys.getOrPut(name to target) { ArrayList() } += rows.getString("FKCOLUMN_NAME")
                }
            }
            for ((key, columnNames) in keys) {
                val columns = columnNames.mapNotNull { name -> table.attributes.firstOrNull { it.name == name } }
                Relation(key.first, table, schema.tables.firstOrNull { it.name == key.second }, columns, primaryKey.containsAll(columnNames))
            }
        }
    }
}

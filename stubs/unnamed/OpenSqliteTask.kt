// Stand-in for the host application's class OpenSqliteTask.
package unnamed

import com.alravia.dbschema.schema.Connector
import com.alravia.dbschema.schema.Project
import java.io.File
import javafx.scene.Scene

/**
 * Opens the SQLite database [file] through the bundled driver, as a project of its tables; where the file is not there yet, it
 * is made first as the sample database: customers, products, their orders and the items of each order.
 */
class OpenSqliteTask(scene: Scene, private val file: File) : ConnectTask(scene, connectorOf(file)) {
    override fun call(): Project = read(file)

    companion object {
        /** Whether [file] is a SQLite database: named so, or starting as one does. */
        fun isDatabase(file: File): Boolean =
            file.extension.equals("sqlite", ignoreCase = true) ||
                file.isFile && file.inputStream().use { it.readNBytes(16) }.contentEquals("SQLite format 3\u0000".toByteArray())

        fun read(file: File): Project {
            if (!file.exists()) createSample(file)
            return ConnectTask.read(connectorOf(file))
        }

        private fun connectorOf(file: File) = Connector("sqlite").apply { url = "jdbc:sqlite:${file.path}" }

        private fun createSample(file: File) {
            file.parentFile?.mkdirs()
            connectorOf(file).connect().use { connection ->
                connection.createStatement().use { statement ->
                    SAMPLE.split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { statement.execute(it) }
                }
            }
        }

        private val SAMPLE = """
            CREATE TABLE customers (id INTEGER PRIMARY KEY, name VARCHAR(80) NOT NULL, city VARCHAR(60));
            CREATE TABLE products (id INTEGER PRIMARY KEY, name VARCHAR(80) NOT NULL, price DECIMAL(8,2) NOT NULL);
            CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER NOT NULL, ordered_on DATE NOT NULL,
                CONSTRAINT fk_orders_customers FOREIGN KEY (customer_id) REFERENCES customers (id));
            CREATE TABLE order_items (order_id INTEGER NOT NULL, product_id INTEGER NOT NULL, quantity INTEGER NOT NULL,
                PRIMARY KEY (order_id, product_id),
                CONSTRAINT fk_order_items_orders FOREIGN KEY (order_id) REFERENCES orders (id),
                CONSTRAINT fk_order_items_products FOREIGN KEY (product_id) REFERENCES products (id));
            INSERT INTO customers VALUES (1, 'Ada Lovelace', 'London'), (2, 'Alan Turing', 'Manchester'),
                (3, 'Grace Hopper', 'New York'), (4, 'Edsger Dijkstra', 'Austin'), (5, 'Barbara Liskov', 'Boston');
            INSERT INTO products VALUES (1, 'Notebook', 4.50), (2, 'Pencil', 0.80), (3, 'Ruler', 1.20);
            INSERT INTO orders VALUES (1, 1, '2024-03-01'), (2, 2, '2024-03-02'), (3, 1, '2024-03-05'), (4, 4, '2024-03-09');
            INSERT INTO order_items VALUES (1, 1, 2), (1, 2, 10), (2, 3, 1), (3, 2, 5), (4, 1, 1), (4, 3, 2)
        """.trimIndent()
    }
}

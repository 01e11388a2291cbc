/*
 * Tests the diagram, SQL, project-opening, state and idle tools on project windows that the
 * welcome window's Start New pane opens. startNew drives that pane, waits for a showing window
 * whose scene is an OfferHost and stores it in host; the tools read host through lambdas at call
 * time, so one server built with the instance serves whichever project the test opened. waitFor
 * polls for what appears later, such as the project window, dialogs and result panes. Most tests
 * call a tool, then compare its structured answer with what the window itself holds.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserArguments
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.store.ProjectLoader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Path
import java.sql.DriverManager
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.DialogPane
import javafx.scene.control.ListView
import javafx.scene.control.PasswordField
import javafx.scene.control.TabPane
import javafx.scene.control.TextField
import javafx.scene.control.ToggleButton
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test

/** The project window's diagram and SQL tools and app_open_project, called as an MCP client calls them, on project windows that Start New opens. */
class ProjectToolsTest : OwnHome() {
    /**
     * Null until startNew runs, so the suppliers below answer null until then.
     */
    private var host: OfferHost? = null

    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry, AppContainer.clockSource::get)
    /**
     * One instance goes both to the AddressResolver and to the diagram list and scroll tools.
     */
    private val diagrams = ClickAddressResolver()
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), diagrams) { }
    private val sessions = SessionHolder { }
    private val calls = ThreadCallContext { }
    private val gestures = GestureRunner(PulseSource, System::nanoTime, ::awaitPlayback)
    private val scroller = DiagramScroller(GestureRecorder(sessions, calls, gestures))
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    private val sceneGraph = SceneGraphTool(registry, access, resolver, NodePathBuilder(resolver), NodeScanner(NodePathBuilder(resolver), registry) { })
    private val server = TestServer(listOf(
        DiagramListTool(resolver, diagrams, access) { host?.workspace()?.layout()?.findAll(DiagramContainer::class.java, true)?.firstOrNull()?.diagram }.toToolDefinition(),
        DiagramFindTool(resolver).toToolDefinition(),
        DiagramScrollToTool(resolver, diagrams, scroller) { null }.toToolDefinition(),
        SqlReadResultTool(resolver, access) { host }.toToolDefinition(),
        SqlReadEditorTool(access, resolver, NodePathBuilder(resolver), EditorActions()) { host?.workspace()?.layout()?.findAll(CodeEditor::class.java, true)?.firstOrNull() }.toToolDefinition(),
        AppOpenProjectTool(access, { host }, OfferHost::create, ProjectSilentLoader.INSTANCE, ::openProjectAllowed).toToolDefinition(),
        AnswerFileChooserTool(
            InputContext(idle, { sceneGraph.readWindow(it) }, Platform::runLater, calls), registry, access, AppContainer.clockSource,
            Window::getWindows, Platform::runLater, Path.of("").toAbsolutePath(), sessions, calls, gestures,
        ) { null }.toToolDefinition { arguments: UiAnswerFileChooserArguments -> arguments.toVideoArguments() },
        AppGetStateTool(false, idle, registry, { host }, { null }, { false }, { "1.0" }).toToolDefinition(),
        WaitUntilIdleTool(idle, registry, access, Platform::runLater).toToolDefinition(),
    ))

    /** As the program asks its licence: the feature that opening a project file names, allowed or not. */
    private fun openProjectAllowed(): Boolean {
        // getMethod finds the public openProjectFile method; with no RequiresFeature annotation
        // opening is allowed, otherwise Licensing decides on the annotation's value.
        val annotation = OfferHost::class.java.getMethod("openProjectFile").getAnnotation(RequiresFeature::class.java) ?: return true
        return Licensing.allows(annotation.value)
    }

    /** Opens a project window from the welcome window's Start New pane in [mode], on [database] with [password]. */
    private fun startNew(mode: StartMode, database: String? = null, password: String? = null): OfferHost {
        runStartNew(mode, database, password)
        return waitFor("the project window") { Fx.run { Window.getWindows().firstNotNullOfOrNull { (it.scene as? OfferHost)?.takeIf { _ -> it.isShowing } } } }
            .also { host = it }
    }

    /** Runs Start New in [mode], on [database] with [password], in a new welcome window. */
    private fun runStartNew(mode: StartMode, database: String? = null, password: String? = null) {
        Fx.run {
            val welcome = Stage().also { WelcomeScene(it, null) }
            // Start New is the tab with id newProject, and the lookups below search only its
            // content; the mode's toggle id is mode.key().
            val pane = (welcome.scene.lookup("#tabPane") as TabPane).tabs.single { it.id == "newProject" }.content
            (pane.lookup("#${mode.key()}") as ToggleButton).fire()
            @Suppress("UNCHECKED_CAST")
            database?.let { (pane.lookup("#databaseList") as ListView<String>).selectionModel.select(it) }
            password?.let { (pane.lookup("#databasePassword") as PasswordField).text = it }
            (pane.lookup("#runSelection") as Button).fire()
        }
    }

    /**
     * Calls probe every 100 ms until it returns non-null, for at most 20 s, then throws
     * AssertionError naming what; a probe that answers on its third try returns after about 200
     * ms.
     */
    private fun <T> waitFor(what: String, probe: () -> T?): T {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        while (System.nanoTime() < end) {
            probe()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no $what within 20 s")
    }

    /**
     * Both helpers throw when the key is missing, which fails the test at that lookup.
     */
    private fun JsonObject.list(key: String) = this[key]!!.jsonArray.map { it.jsonObject }

    private fun JsonObject.text(key: String) = this[key]!!.jsonPrimitive.content

    @Test
    fun `diagram_list lists the sample's tables, columns and relations with addresses that diagram_find accepts back`() {
        startNew(StartMode.SAMPLE)
        val listed = server.call("diagram_list").structuredContent!!
        val tables = listed.list("tables")
        // The four sample tables are compared as a set, so their order is not checked; columns
        // below are checked in order.
        assertEquals(setOf("customers", "orders", "order_items", "products"), tables.map { it.text("name") }.toSet())
        val orders = tables.single { it.text("name") == "orders" }
        assertEquals(listOf("id", "customer_id", "ordered_on"), orders.list("columns").map { it.text("name") })
        val relation = listed.list("relations").single { it.text("foreignKey") == "fk_orders_customers" }
        assertEquals("customers", relation.text("toTable"))
        assertTrue(listed.list("relations").single { it.text("foreignKey") == "fk_order_items_orders" }["identifying"]!!.jsonPrimitive.boolean)

        val column = orders.list("columns").single { it.text("name") == "customer_id" }
        // Each listed address, of a table, a column and a relation, is sent back to diagram_find,
        // which must find the same kind and name and echo the same address.
        for ((address, kind, name) in listOf(
            Triple(orders["address"]!!, "TABLE", "orders"),
            Triple(column["address"]!!, "COLUMN", "customer_id"),
            Triple(relation["address"]!!, "RELATION", "fk_orders_customers"),
        )) {
            val found = server.call("diagram_find", """{"target":$address}""")
            assertFalse(found.isError == true, found.text)
            assertEquals(kind, found.structuredContent!!.text("kind"))
            assertEquals(name, found.structuredContent!!.text("name"))
            assertEquals(address, found.structuredContent!!["address"])
        }
        val columnsAlone = server.call("diagram_list", """{"include":["COLUMNS"]}""")
        // COLUMNS alone is refused, and the refusal names TABLES.
        assertTrue(columnsAlone.isError == true && "TABLES" in columnsAlone.text, columnsAlone.text)
        val node = server.call("diagram_find", """{"target":{"id":"diagram-main"}}""")
        // A plain node id is refused by diagram_find, which points to ui_find_nodes instead.
        assertTrue(node.isError == true && "ui_find_nodes" in node.text, node.text)
    }

    @Test
    fun `diagram_scroll_to scrolls a table moved out of view into it`() {
        val project = startNew(StartMode.SAMPLE)
        Fx.run {
            // Moves order_items to (2400, 1600) with its size kept, then lays the diagram out so
            // the move is in place before the tools look.
            val diagram = project.workspace().layout().findAll(DiagramNode::class.java, true).single()
            val items = diagram.drawing.depicts.single { it.entity.name == "order_items" }
            items.position = BoundsSource(2400.0, 1600.0, items.position.width, items.position.height)
            diagram.requestLayout()
            diagram.scene.root.layout()
        }
        val address = """{"diagram":"diagram-main","table":"order_items"}"""
        assertFalse(server.call("diagram_find", """{"target":$address}""").structuredContent!!["visible"]!!.jsonPrimitive.boolean)
        val scrolled = server.call("diagram_scroll_to", """{"target":$address}""")
        assertTrue(scrolled.structuredContent!!["scrolled"]!!.jsonPrimitive.boolean, scrolled.text)
        assertTrue(scrolled.structuredContent!!["match"]!!.jsonObject["visible"]!!.jsonPrimitive.boolean, scrolled.text)
        assertTrue(server.call("diagram_find", """{"target":$address}""").structuredContent!!["clickable"]!!.jsonPrimitive.boolean)
        // A second scroll_to finds the table already in view and answers scrolled false.
        assertFalse(server.call("diagram_scroll_to", """{"target":$address}""").structuredContent!!["scrolled"]!!.jsonPrimitive.boolean)
    }

    @Test
    fun `sql_read_editor reads the editor's text, caret and selection`() {
        val project = startNew(StartMode.SAMPLE)
        Fx.run {
            val editor = project.workspace().layout().findAll(CodeEditor::class.java, true).single()
            editor.text = "SELECT name\nFROM customers"
            // Offsets 12 to 16 select FROM: the first line is 11 characters and its line break is
            // offset 11.
            editor.selectRange(12, 16)
        }
        val read = server.call("sql_read_editor").structuredContent!!
        assertEquals("SELECT name\nFROM customers", read.text("text"))
        assertEquals(2, read["lineCount"]!!.jsonPrimitive.int)
        assertEquals("""{"line":2,"column":5}""", read["caret"].toString())
        assertEquals("FROM", read["selection"]!!.jsonObject.text("text"))
        assertEquals(12, read["selection"]!!.jsonObject["from"]!!.jsonPrimitive.int)
        assertTrue(read["editable"]!!.jsonPrimitive.boolean)
        // Addressing the editor by its id gives the same text as the default editor.
        assertEquals(read["text"], server.call("sql_read_editor", """{"editor":{"id":"sql-main-editor"}}""").structuredContent!!["text"])
    }

    @Test
    fun `a query run against the sample fills the result pane, which sql_read_result pages in each format`() {
        val project = startNew(StartMode.SAMPLE)
        val component = Fx.run { project.workspace().layout().findAll(EditorComponent::class.java, true).single() }
        Fx.run {
            component.editor.text = "SELECT id, name FROM customers ORDER BY id"
            (project.lookup("#sql-main-run") as Button).fire()
        }
        // The result pane only appears after the query runs, so it is polled for.
        waitFor("the result pane") { Fx.run { component.resultPane } }

        // offset counts rows from 0, so offset 1 and limit 2 give the rows with ids 2 and 3 out of
        // 5.
        val markdown = server.call("sql_read_result", """{"format":"MARKDOWN","offset":1,"limit":2}""").structuredContent!!
        assertEquals(5, markdown["totalRows"]!!.jsonPrimitive.int)
        assertEquals(listOf("id", "name"), markdown.list("columns").map { it.text("name") })
        assertEquals(
            listOf("| id  | name         |", "| --- | ------------ |", "| 2   | Alan Turing  |", "| 3   | Grace Hopper |"),
            markdown.text("rows").lines().filter { it.isNotEmpty() },
        )
        // With no format the rows come as plain text; offset 4 and limit 2 leave only the fifth
        // row.
        val text = server.call("sql_read_result", """{"offset":4,"limit":2}""").structuredContent!!
        assertEquals(listOf("id  name", "5   Barbara Liskov"), text.text("rows").lines().filter { it.isNotEmpty() })
        val json = server.call("sql_read_result", """{"format":"JSON","limit":1}""").structuredContent!!
        // JSON answers rowObjects keyed by column name and leaves out rows.
        assertEquals("""[{"id":1,"name":"Ada Lovelace"}]""", json["rowObjects"].toString())
        assertEquals(null, json["rows"])
        assertTrue(server.call("app_get_state").structuredContent!!.text("connection").startsWith("sqlite jdbc:sqlite:"))
    }

    @Test
    fun `Export runs the template's script on the project's connection and opens its first column as a unit, or shows its error`() {
        val host = startNew(StartMode.SAMPLE)
        // Waits for a showing window whose root is a DialogPane with the given id.
        fun dialog(id: String) = waitFor(id) { Fx.run { Window.getWindows().firstNotNullOfOrNull { (it.scene?.root as? DialogPane)?.takeIf { pane -> it.isShowing && pane.id == id } } } }
        fun export(script: String) {
            // Queued with Platform.runLater so the test thread returns at once and can poll for
            // the dialog while it is open.
            Platform.runLater { (host.lookup("#export") as Button).fire() }
            val asked = dialog("exportScript")
            Fx.run {
                (asked.lookup("#exportScriptText") as TextField).text = script
                (asked.lookupButton(ButtonType.OK) as Button).fire()
            }
        }
        // The script builds one DROP TABLE statement per table from sqlite_master, and its rows
        // become the unit's text.
        export("SELECT 'DROP TABLE ' || name || ';' FROM sqlite_master WHERE type = 'table'")
        val unit = waitFor("the unit") { Fx.run { host.lookup("#unit-1-editor") as CodeEditor? } }
        // One line per row in the order sqlite_master gave, plus an empty last element because the
        // text ends with a line break.
        assertEquals(listOf("DROP TABLE customers;", "DROP TABLE products;", "DROP TABLE orders;", "DROP TABLE order_items;", ""), Fx.run { unit.text.lines() })
        // A failing script shows an error dialog with the database's message instead of opening a
        // unit.
        export("SELECT name FROM nowhere")
        val error = dialog("error")
        assertTrue("no such table: nowhere" in Fx.run { error.contentText })
    }

    @Test
    fun `Save asks the sample project's file through ui_answer_file_chooser and writes the tables that the project loader reads back`() {
        val project = startNew(StartMode.SAMPLE)
        val file = home.resolve("shop.model")
        // puppet.url is set only for the save and cleared in finally.
        System.setProperty("puppet.url", "http://127.0.0.1:1/mcp")
        try {
            Platform.runLater { (project.lookup("#saveProject") as Button).fire() }
            // A non-null value from the hook means the save chooser is waiting.
            waitFor("the save chooser") { AppContainer.clockSource.get() }
            val answer = server.call("ui_answer_file_chooser", """{"paths":["$file"]}""")
            assertEquals("SAVE", answer.structuredContent!!["chooser"]!!.jsonObject.text("kind"), answer.text)
            waitFor("the saved message") { Fx.run { Window.getWindows().firstOrNull { it.isShowing && it.scene?.root?.id == "saved" } } }
        } finally {
            System.clearProperty("puppet.url")
        }
        // Pairs each schema name with its table names, so the project in memory and the one loaded
        // from the file must agree on both.
        val tables = { p: Project -> p.schemas.map { schema -> schema.name to schema.tables.map { it.name } } }
        assertEquals(tables(project.project), tables(ProjectLoader(file.toFile()).project))
        assertEquals(4, tables(project.project).single().second.size)
    }

    @Test
    fun `app_open_project is refused by licensing`() {
        startNew(StartMode.SAMPLE)
        val file = home.resolve("project.model").toFile().apply { writeText("schema main\ntable notes\n") }
        val windows = Fx.run { Window.getWindows().size }
        val refused = server.call("app_open_project", """{"path":"${file.absolutePath}"}""")
        // The refusal is UNSUPPORTED and mentions the licence; the window count before and after
        // shows nothing was opened.
        assertTrue(refused.isError == true && "UNSUPPORTED" in refused.text && "licence" in refused.text, refused.text)
        assertEquals(windows, Fx.run { Window.getWindows().size })
    }

    @Test
    fun `CONNECT to a PostgreSQL database opens its tables in the diagram`() {
        val answers = runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", 5432), 1000) } }.isSuccess
        assumeTrue(answers, "no PostgreSQL server answers on 127.0.0.1:5432, so CONNECT is not tried here; .ci/run installs and starts one")
        val url = "jdbc:postgresql://127.0.0.1:5432/puppet"
        DriverManager.getConnection(url, "puppet", "puppet").use { connection ->
            connection.createStatement().use { statement ->
                statement.execute("DROP TABLE IF EXISTS books, authors")
                statement.execute("CREATE TABLE authors (id INTEGER PRIMARY KEY, name VARCHAR(80) NOT NULL)")
                statement.execute("CREATE TABLE books (id INTEGER PRIMARY KEY, title VARCHAR(120) NOT NULL, author_id INTEGER CONSTRAINT fk_books_authors REFERENCES authors (id))")
            }
        }
        AppSettings.put("connection.postgres.url", url)
        AppSettings.put("connection.postgres.user", "puppet")
        // Selects the postgres database entry and types its password, after the settings point it
        // at this database.
        startNew(StartMode.CONNECT, "postgres", "puppet")
        val listed = server.call("diagram_list").structuredContent!!
        // containsAll because the database may hold other tables too.
        assertTrue(listed.list("tables").map { it.text("name") }.containsAll(listOf("authors", "books")), listed.toString())
        assertEquals("authors", listed.list("relations").single { it.text("foreignKey") == "fk_books_authors" }.text("toTable"))
    }

    @Test
    fun `right after a CONNECT to a database that does not answer, wait_until_idle answers not idle, naming the welcome window's progress bar`() {
        // Binds a free loopback port with a backlog of 1 and never accepts, so a client that
        // connects gets no reply from a database.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            AppSettings.put("connection.postgres.url", "jdbc:postgresql://127.0.0.1:${silent.localPort}/puppet")
            // runStartNew rather than startNew, since no project window is expected.
            runStartNew(StartMode.CONNECT, "postgres", "puppet")
            // Within 300 ms the connect is still pending, so idle is false and the pending list
            // names the progress bar.
            val waited = server.call("wait_until_idle", """{"timeoutMs":300}""").structuredContent!!
            assertEquals("false", waited.text("idle"), waited.toString())
            assertTrue(waited["pending"]!!.jsonArray.any { "progressBar" in it.jsonPrimitive.content }, waited.toString())
        }
        // Once the socket is closed the connect fails, and the test waits for its alert dialog to
        // show.
        waitFor("the failed connect's alert") { Fx.run { Window.getWindows().firstOrNull { it.isShowing && it.scene?.root is DialogPane } } }
    }
}

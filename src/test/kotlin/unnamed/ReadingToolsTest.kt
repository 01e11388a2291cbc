/*
 * Wires the reading tools to the JavaFX windows of the test's own JVM and serves them through
 * TestServer, calling each tool by name with JSON arguments. Every test shows stages on the FX
 * thread through Fx.run, then checks the structured answer or the error text. The registry lists
 * Window.getWindows(), so every showing window is visible to every tool. The scanner reports nodes
 * that have no id to a temporary JSON-lines file through a RecordingSink. Stages opened by show
 * are closed after each test so that one test's windows do not appear in the next one's listings.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import software.coley.bentofx.Bento
import software.coley.bentofx.control.Header
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.file.Path
import java.time.Duration
import javafx.application.Platform
import javafx.beans.property.SimpleStringProperty
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.ContextMenu
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem
import javafx.scene.control.PasswordField
import javafx.scene.control.Tab
import javafx.scene.control.TabPane
import javafx.scene.control.TableColumn
import javafx.scene.control.TableView
import javafx.scene.control.TextField
import javafx.scene.input.KeyCombination
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ReadingToolsTest {
    /**
     * Every stage opened by show, closed after each test.
     */
    private val stages = mutableListOf<Stage>()
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val paths = NodePathBuilder(resolver)
    private val unaddressed = kotlin.io.path.createTempFile("unaddressed", ".jsonl")
    /**
     * The sink writes on its own single-thread executor, so a test reading the file has to poll
     * it.
     */
    private val scanner = NodeScanner(paths, registry, RecordingSink({ unaddressed }, java.util.concurrent.Executors.newSingleThreadExecutor(), registry::idOf)::record)
    private val search = NodeSearch(scanner)
    /**
     * The idle checker posts work with Platform.runLater, measures with nanoTime and sleeps for
     * the given Duration; wait_for, wait_until_idle and app_get_state share it.
     */
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    /**
     * The seven tool definitions under test; call dispatches by tool name.
     */
    private val server = TestServer(listOf(
        ListWindowsTool(registry, access).toToolDefinition(),
        SceneGraphTool(registry, access, resolver, paths, scanner).toToolDefinition(),
        UiFindNodesTool(registry, access, resolver, search).toToolDefinition(),
        ListMenusTool(registry, paths) { }.toToolDefinition(),
        WaitForTool(registry, resolver, search, idle, Platform::runLater, System::nanoTime) { Thread.sleep(it.toMillis()) }.toToolDefinition(),
        WaitUntilIdleTool(idle, registry, access, Platform::runLater).toToolDefinition(),
        AppGetStateTool(false, idle, registry, { null }, { null }, { false }, { "1.0" }).toToolDefinition(),
    ))

    /**
     * Shown on the FX thread at 40,50 with a 420 by 300 scene whose root VBox has rootId. By
     * default it holds one Save button; with modalOver, the stage is owned by that stage and
     * blocks it as window-modal.
     */
    private fun show(title: String, rootId: String, modalOver: Stage? = null, content: () -> List<javafx.scene.Node> = { listOf(Button("Save").apply { id = "save" }) }): Stage = Fx.run {
        Stage().apply {
            this.title = title
            scene = Scene(VBox().apply { id = rootId; children += content() }, 420.0, 300.0)
            modalOver?.let { initOwner(it); initModality(Modality.WINDOW_MODAL) }
            x = 40.0
            y = 50.0
            show()
            stages += this
        }
    }

    /** A window with a menu bar, a tab pane holding a text field and a button, a table, and a label with a context menu. */
    private fun showForm(): Stage = show("Form", "form") {
        // One column whose cells show the row's string, so row 1 holds Bob.
        val table = TableView<String>().apply {
            id = "people"
            columns += TableColumn<String, String>("Name").apply { id = "name-col"; setCellValueFactory { SimpleStringProperty(it.value) } }
            items.addAll("Ann", "Bob", "Cid")
        }
        // Every node has an id except the Go button, which the scanner reports as unaddressed.
        listOf(
            MenuBar(Menu("File", null, MenuItem("Save").apply { id = "save-item"; accelerator = KeyCombination.keyCombination("Shortcut+S") }).apply { id = "file" }).apply { id = "menus" },
            TabPane(Tab("One", VBox(TextField("Alice").apply { id = "name" }, PasswordField().apply { id = "key"; text = "s3cret" }, Button("OK").apply { id = "ok" })).apply { id = "tab-one" }).apply { id = "tabs" },
            table,
            Button("Go"),
            Label("notes").apply { id = "notes"; contextMenu = ContextMenu(MenuItem("Copy").apply { id = "copy" }) },
        )
    }

    @AfterEach
    fun close() = Fx.run { stages.forEach(Stage::close) }

    /**
     * Flattens depth-first: each node comes before its descendants, whose children array is
     * wrapped under a new "nodes" key and walked the same way.
     */
    private fun JsonObject.nodes(): List<JsonObject> =
        this["nodes"]!!.jsonArray.map { it.jsonObject }.flatMap { listOf(it) + (it["children"]?.let { c -> JsonObject(mapOf("nodes" to c)).nodes() } ?: emptyList()) }

    @Test
    fun `ui_list_windows lists each showing window with its title and bounds, and the modal one in the way`() {
        val main = show("Main window", "main")
        val listed = server.call("ui_list_windows").structuredContent!!
        val entry = listed["windows"]!!.jsonArray.map { it.jsonObject }.single { it["id"]?.jsonPrimitive?.content == "main" }
        assertEquals("Main window", entry["title"]!!.jsonPrimitive.content)
        val bounds = entry["bounds"]!!.jsonObject
        // Bounds must match the stage's own x and width, read on the FX thread.
        assertEquals(Fx.run { main.x }, bounds["x"]!!.jsonPrimitive.double)
        assertEquals(Fx.run { main.width }, bounds["width"]!!.jsonPrimitive.double)
        // With no modal open, the key is absent.
        assertEquals(null, listed["modalInTheWay"])
        show("Confirm", "confirm", modalOver = main)
        val modal = server.call("ui_list_windows").structuredContent!!["modalInTheWay"]
        assertNotNull(modal)
        assertEquals("confirm", modal!!.jsonObject["id"]!!.jsonPrimitive.content)
        // Once Confirm blocks main, reading main's scene graph fails with MODAL_BLOCKED.
        val blocked = server.call("ui_get_scene_graph", """{"window":"main"}""")
        assertTrue(blocked.isError!! && "MODAL_BLOCKED" in blocked.text, blocked.text)
    }

    @Test
    fun `ui_list_windows answers the message of the alert that a Connect with a wrong password shows`(@TempDir home: Path) {
        assumeTrue(runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", 5432), 1000) } }.isSuccess, "no PostgreSQL server answers on 127.0.0.1:5432")
        val userHome = System.getProperty("user.home")
        // AppSettings writes under user.home, so it points at the temp directory until the finally
        // block restores it.
        System.setProperty("user.home", home.toString())
        try {
            AppSettings.put("connection.postgres.url", "jdbc:postgresql://127.0.0.1:5432/puppet")
            AppSettings.put("connection.postgres.user", "puppet")
            Fx.run {
                val welcome = Stage().also { stages += it; WelcomeScene(it, null) }
                (welcome.scene.lookup("#databasePassword") as PasswordField).text = "wrong"
                (welcome.scene.lookup("#runSelection") as Button).fire()
            }
            var alert: JsonObject? = null
            // Up to 100 tries at 100 ms; once the window with root id error is found, later rounds
            // neither call nor sleep.
            repeat(100) {
                alert = alert ?: server.call("ui_list_windows").structuredContent!!["windows"]!!.jsonArray.map { it.jsonObject }.firstOrNull { it["id"]?.jsonPrimitive?.content == "error" }
                if (alert == null) Thread.sleep(100)
            }
            assertTrue("password authentication failed for user \"puppet\"" in alert!!["dialogText"]!!.jsonPrimitive.content, alert.toString())
        } finally {
            // The alert is not in stages, so it is hidden here by its root id.
            Fx.run { Window.getWindows().filter { it.scene?.root?.id == "error" }.forEach { it.hide() } }
            System.setProperty("user.home", userHome)
        }
    }

    @Test
    fun `the scene graph gives the button an address that ui_find_nodes and wait_for accept back`() {
        showForm()
        val graph = server.call("ui_get_scene_graph", """{"window":"form","depth":10}""")
        val button = graph.structuredContent!!.nodes().single { it["id"]?.jsonPrimitive?.content == "ok" }
        assertEquals("BUTTON", button["role"]!!.jsonPrimitive.content)
        assertEquals("OK", button["text"]!!.jsonPrimitive.content)
        // The password field carries no value key.
        assertEquals(null, graph.structuredContent!!.nodes().single { it["id"]?.jsonPrimitive?.content == "key" }["value"], "a password's text is not shown")
        // Up to 50 reads 100 ms apart; firstNotNullOf throws if no record with text Go ever
        // appears.
        val go = (1..50).firstNotNullOf {
            Thread.sleep(100)
            java.nio.file.Files.readAllLines(unaddressed).map { Json.parseToJsonElement(it).jsonObject }.firstOrNull { it["text"]?.jsonPrimitive?.content == "Go" }
        }
        assertEquals(listOf("form", "BUTTON"), listOf(go["window"]!!.jsonPrimitive.content, go["role"]!!.jsonPrimitive.content))
        // The button's path is sent back as a target id to ui_find_nodes and as a selector to
        // wait_for; both must accept it.
        val path = button["path"]!!.jsonPrimitive.content
        val tab = graph.structuredContent!!.nodes().single { it["role"]?.jsonPrimitive?.content == "TAB" }
        assertEquals("One", tab["text"]!!.jsonPrimitive.content)
        val found = server.call("ui_find_nodes", """{"window":"form","target":{"id":"$path"}}""")
        assertEquals(path, found.structuredContent!!["matches"]!!.jsonArray.first().jsonObject["parentPath"]!!.jsonPrimitive.content, found.text)
        assertTrue("SELECTOR" in server.call("wait_for", """{"selector":{"id":"$path"},"timeoutMs":2000}""").text)
    }

    @Test
    fun `ui_find_nodes finds by text, answers an empty list for a missing text, and NOT_FOUND or AMBIGUOUS for its target`() {
        showForm()
        // Text matching ignores case: alice finds the field holding Alice.
        val byText = server.call("ui_find_nodes", """{"window":"form","text":"alice"}""").structuredContent!!["matches"]!!.jsonArray
        assertEquals("name", byText.single().jsonObject["id"]!!.jsonPrimitive.content)
        // A text that matches nothing gives an empty list, while a target that matches nothing is
        // a NOT_FOUND error.
        assertEquals(0, server.call("ui_find_nodes", """{"window":"form","text":"nowhere"}""").structuredContent!!["matches"]!!.jsonArray.size)
        val missing = server.call("ui_find_nodes", """{"window":"form","target":{"id":"nowhere"}}""")
        assertTrue(missing.isError!! && "NOT_FOUND" in missing.text, missing.text)
        // Two buttons share the id dup, so the target twins dup resolves to both.
        show("Twins", "twins") { listOf(Button("A").apply { id = "dup" }, Button("B").apply { id = "dup" }) }
        val twins = server.call("ui_find_nodes", """{"target":{"id":"twins dup"}}""")
        assertTrue(twins.isError!! && "AMBIGUOUS" in twins.text, twins.text)
    }

    @Test
    fun `a cell address resolves to the cell of its row, and a docked pane's TAB part to its header`() {
        showForm()
        val cell = Fx.run {
            // Resolved on the FX thread; row 1 of the name-col column gives the cell with index 1
            // holding Bob.
            val captured = resolver.resolve(Address(view = "people", row = RowIndex(1), column = SingleColumnPath("name-col")), AccessMode.READ)
            (captured.node as javafx.scene.control.TableCell<*, *>).let { it.index to it.item }
        }
        assertEquals(1 to "Bob", cell)
        // A Bento leaf holding two dockables, each titled with the id of its content label.
        show("Docked", "docked") {
            val bento = Bento()
            val leaf = bento.dockBuilding().leaf()
            for (pane in listOf("left-pane", "right-pane")) {
                val content = Label(pane)
                content.id = pane
                leaf.addDockable(bento.dockBuilding().dockable().also { it.setTitle(pane); it.setNode(content) })
            }
            listOf(bento.dockBuilding().root().apply { addContainer(leaf) })
        }
        // The TAB part of a dockable's content resolves to its Header, and an id no dockable holds
        // throws a ToolCallException with code NOT_FOUND.
        val header = Fx.run { resolver.resolve(Address(id = "right-pane", part = AddressPart.TAB), AccessMode.READ) }
        assertTrue(header.target is NodeTarget && header.node is Header)
        val missing = assertThrows(ToolCallException::class.java) { Fx.run { resolver.resolve(Address(id = "nowhere-pane", part = AddressPart.TAB), AccessMode.READ) } }
        assertEquals("NOT_FOUND", missing.details!!["code"]!!.jsonPrimitive.content)
    }

    @Test
    fun `ui_list_menus lists the menu items with their addresses and accelerators`() {
        showForm()
        val sources = server.call("ui_list_menus", """{"window":"form"}""").structuredContent!!["sources"]!!.jsonArray.map { it.jsonObject }
        val bar = sources.single { it["kind"]!!.jsonPrimitive.content == "MENU_BAR" }
        // The bar's only item is the File menu, whose only child is Save.
        val save = bar["items"]!!.jsonArray.single().jsonObject["children"]!!.jsonArray.single().jsonObject
        assertEquals("Save", save["label"]!!.jsonPrimitive.content)
        assertNotNull(save["accelerator"])
        assertEquals("save-item", save["address"]!!.jsonObject["target"]!!.jsonObject["id"]!!.jsonPrimitive.content)
        // With ^Sa, only Save matches: the source keeps just its File parent, reported in
        // labelPath as File then Save, and the context menu's Copy source drops out.
        val filtered = server.call("ui_list_menus", """{"window":"form","regex":"^Sa"}""").structuredContent!!["sources"]!!.jsonArray
        assertEquals(listOf("File", "Save"), filtered.single().jsonObject["items"]!!.jsonArray.single().jsonObject["labelPath"]!!.jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun `wait_for sees a node that appears later, and times out on one that never does`() {
        val main = show("Main window", "late")
        // Adds the button on the FX thread 300 ms after the call has started waiting.
        Thread {
            Thread.sleep(300)
            Platform.runLater { (main.scene.root as VBox).children += Button("Later").apply { id = "later" } }
        }.start()
        val seen = server.call("wait_for", """{"selector":{"id":"later"},"timeoutMs":5000}""")
        assertTrue(!seen.isError!!, seen.text)
        // A text never shown ends in TIMEOUT after 300 ms.
        val never = server.call("wait_for", """{"text":"never shown","timeoutMs":300}""")
        assertTrue(never.isError!! && "TIMEOUT" in never.text, never.text)
    }

    @Test
    fun `wait_until_idle answers idle and app_get_state reports the windows`() {
        show("Main window", "main")
        val idleAnswer = server.call("wait_until_idle").structuredContent!!
        // The idle flag is a JSON boolean, compared through its content.
        assertEquals("true", idleAnswer["idle"]!!.jsonPrimitive.content)
        val state = server.call("app_get_state").structuredContent!!
        assertTrue(state["windows"]!!.jsonArray.any { it.jsonObject["title"]?.jsonPrimitive?.content == "Main window" })
        assertEquals("1.0", state["version"]!!.jsonPrimitive.content)
        assertTrue(idle.awaitIdle(Duration.ofSeconds(1)).idle)

        // Keeps the FX thread busy for four seconds, so wait_until_idle must fail after its 300 ms
        // timeout and return within two seconds instead of waiting for the thread to free up.
        Platform.runLater { Thread.sleep(4000) }
        val started = System.nanoTime()
        val stuck = server.call("wait_until_idle", """{"timeoutMs":300}""")
        assertTrue(stuck.isError!! && "did not go idle" in stuck.text, stuck.text)
        assertTrue(System.nanoTime() - started < 2_000_000_000L)
    }
}

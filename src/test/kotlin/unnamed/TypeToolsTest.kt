/*
 * Tests ui_invoke_action, ui_type_text, ui_select_item and ui_fill_form by calling them through
 * TestServer, as an MCP client would, against JavaFX controls on stages the test opens. The fields
 * wire the tool chain once per test instance. A WindowRegistry lists the live windows,
 * AccessChecker and AddressResolver turn a target such as an id into a node, and InputContext
 * bundles idle waiting, scene reading and FX dispatch. UiFillFormTool reuses the same typeText and
 * selectItem. Each test builds controls with show, calls a tool with a JSON string, then checks
 * structuredContent and reads the live control back on the FX thread.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.application.Platform
import javafx.collections.FXCollections
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.CheckBox
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ComboBox
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem
import javafx.scene.control.TextField
import javafx.scene.layout.VBox
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** ui_invoke_action, ui_type_text, ui_select_item and ui_fill_form, called as an MCP client calls them. */
class TypeToolsTest : OwnHome() {
    private val stages = mutableListOf<Stage>()
    /**
     * Reads Window.getWindows on every call, so windows shown after construction are seen.
     */
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val paths = NodePathBuilder(resolver)
    private val sceneGraph = SceneGraphTool(registry, access, resolver, paths, NodeScanner(paths, registry) { })
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    private val calls = ThreadCallContext { }
    /**
     * A function, so each tool call gets a new ActionContext.
     */
    private val sessions = { ActionContext(registry, Window::getWindows, Platform::runLater, { null }, { null }, { null }, access::activeWindow) }
    private val targeting = ClickTargeting(registry, ::boundsAcrossPulses)
    /**
     * The second argument returns null here, whereas VideoToolsTest supplies HumanInput from it.
     */
    private val input = InputDispatcher(FallbackInput(Modifier.CTRL)) { null }
    private val typeText = UiTypeTextTool(registry, sessions, resolver, targeting, input, inputContext(), EditorActions())
    private val selectItem = UiSelectItemTool(registry, sessions, resolver, targeting, input, inputContext())
    private val server = TestServer(listOf(
        InvokeActionTool(registry, sessions, access, resolver, paths, targeting, input, inputContext()).toToolDefinition(),
        typeText.toToolDefinition(),
        selectItem.toToolDefinition(),
        UiFillFormTool(registry, sessions, resolver, targeting, input, inputContext(), typeText, selectItem).toToolDefinition(),
    ))

    /**
     * Called while the fields are still being initialized, first for typeText. idle, sceneGraph
     * and calls must therefore be declared above that point, or this would read them before they
     * are set.
     */
    private fun inputContext() = InputContext(idle, { sceneGraph.readWindow(it) }, Platform::runLater, calls)

    /**
     * Shows the nodes in a VBox with rootId, 420 by 300 at (40, 50), and returns them in order for
     * callers to destructure. OwnHome hides the stage after the test.
     */
    private fun <N : Node> show(rootId: String, vararg nodes: N): List<N> = Fx.run {
        Stage().apply {
            scene = Scene(VBox(*nodes).apply { id = rootId }, 420.0, 300.0)
            x = 40.0
            y = 50.0
            show()
            stages += this
        }
        nodes.toList()
    }


    @Test
    fun `ui_invoke_action fires a menu item by its action id and toggles a check box`() {
        var saved = 0
        val save = MenuItem("Save").apply { id = "save-item"; setOnAction { saved++ } }
        val agree = CheckBox("Agree").apply { id = "agree" }
        show("actions", MenuBar(Menu("File", null, save)).apply { id = "menus" }, agree)
        val fired = server.call("ui_invoke_action", """{"target":{"id":"save-item"}}""")
        // A MenuItem is not a Node, and the tool reports FIRE for it; the check box is reported as
        // MOUSE.
        assertEquals("FIRE", fired.structuredContent!!["fired"]!!.jsonPrimitive.content, fired.text)
        assertEquals(1, saved)
        val clicked = server.call("ui_invoke_action", """{"target":{"id":"agree"}}""")
        assertEquals("MOUSE", clicked.structuredContent!!["fired"]!!.jsonPrimitive.content, clicked.text)
        assertTrue(Fx.run { agree.isSelected })
    }

    @Test
    fun `ui_type_text types into a text field, and at the caret an editor address names`() {
        // The editor starts with two lines.
        val (name, sql) = show("typing", TextField("Alice").apply { id = "name" }, CodeEditor().apply { id = "sql"; text = "select 1\nfrom t" })
        val typed = server.call("ui_type_text", """{"target":{"id":"name"},"text":"Bob","clear":true}""")
        assertEquals("Bob", typed.structuredContent!!["value"]!!.jsonPrimitive.content, typed.text)
        assertEquals("Bob", Fx.run { (name as TextField).text })
        val edited = server.call("ui_type_text", """{"target":{"editor":"sql","caret":{"line":2,"column":1}},"text":"x ","clear":false}""")
        assertEquals("KEYS", edited.structuredContent!!["typedThrough"]!!.jsonPrimitive.content, edited.text)
        assertEquals("select 1\nx from t", Fx.run { (sql as CodeEditor).text })
    }

    @Test
    fun `ui_select_item selects a combo box item by value, and a value no item shows is NOT_FOUND listing the items`() {
        val (color) = show("choosing", ComboBox(FXCollections.observableArrayList("Red", "Green", "Blue")).apply { id = "color" })
        val selected = server.call("ui_select_item", """{"target":{"id":"color"},"value":"Green"}""").structuredContent!!
        assertEquals("Green", selected["value"]!!.jsonPrimitive.content)
        // Index 1 is zero-based: Green is the second of Red, Green, Blue.
        assertEquals("1", selected["index"]!!.jsonPrimitive.content)
        assertEquals("Green", Fx.run { color.value })
        val missing = server.call("ui_select_item", """{"target":{"id":"color"},"value":"Purple"}""")
        // The error text lists the items, checked here by the quoted "Blue".
        assertTrue(missing.isError!! && "NOT_FOUND" in missing.text && "\"Blue\"" in missing.text, missing.text)
    }

    @Test
    fun `ui_fill_form fills a text field, a choice box and a check box in one call`() {
        val name = TextField().apply { id = "name" }
        val size = ChoiceBox(FXCollections.observableArrayList("S", "M", "L")).apply { id = "size" }
        val agree = CheckBox("Agree").apply { id = "agree" }
        // The type argument is spelled out because the three controls have different types.
        show<Node>("form", name, size, agree)
        val filled = server.call(
            "ui_fill_form",
            """{"fields":[{"target":{"id":"name"},"value":"Zoe"},{"target":{"id":"size"},"value":"M"},{"target":{"id":"agree"},"value":"true"}]}""",
        )
        val fields = filled.structuredContent!!["fields"]!!.jsonArray.map { it.jsonObject }
        // The check box's value comes back as the string true.
        assertEquals(listOf("Zoe", "M", "true"), fields.map { it["value"]?.jsonPrimitive?.content }, filled.text)
        assertEquals(Triple("Zoe", "M", true), Fx.run { Triple(name.text, size.value, agree.isSelected) })
    }

    @Test
    fun `ui_type_text without clear types at the caret, and a submit that closes the Ask tab's settings dialog answers`() {
        // Selects the fallback provider, so the Ask tab and its settings use it and the model key
        // is known below.
        AiProviderRegistry.setSelectedProvider(AiToolServices.fallbackProvider)
        // CSS is applied so that lookup finds #aiSettings. The settings button is then posted with
        // runLater, because its dialog is awaited by polling.
        Fx.run { OfferHost.create(com.alravia.dbschema.schema.Project("shop"), null).also { (it.lookup("#openAskTab") as javafx.scene.control.Button).fire(); it.root.applyCss() } }
            .let { host -> Platform.runLater { (host.lookup("#aiSettings") as javafx.scene.control.Button).fire() } }
        // The deadline is 20 s in nanoseconds; if the dialog never shows, the loop simply ends and
        // the calls below fail.
        val end = System.nanoTime() + 20_000_000_000
        while (Fx.run { Window.getWindows().none { it.isShowing && it.scene?.root?.id == "ai-settings" } } && System.nanoTime() < end) Thread.sleep(50)
        // Without clear each part goes in at the caret, so "po" then "st" gives "post".
        for (part in listOf("po", "st")) server.call("ui_type_text", """{"target":{"id":"ai-setting-model"},"text":"$part","clear":false}""")
        // Empty text with submit types nothing more and submits, which the test expects to close
        // the dialog and store "post" under the provider's model key.
        val submitted = server.call("ui_type_text", """{"target":{"id":"ai-setting-model"},"text":"","clear":false,"submit":true}""")
        assertEquals("post", submitted.structuredContent!!["value"]?.jsonPrimitive?.content, submitted.text)
        assertEquals("post", AiProviders.INSTANCE.providerSettingsFor(AiToolServices.fallbackProvider).let { AppSettings.get(it.keyOf("model")) })
    }
}

/*
 * Drives the Ask tab of a project window end to end against a local replacement AI server, which
 * is started before each test and stopped after it. The fields build a small tool server exposing
 * ui_click and app_get_state on top of a real registry, resolver and idle tracker, used where a
 * test calls the tools as a client would. Each test selects the fallback provider with a model
 * name chosen for that test, opens the tab on the FX thread, sends a question, and polls the chat
 * page or the showing dialogs for up to 30 seconds until the expected text or window appears.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.Schema
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.DialogPane
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyEvent
import javafx.scene.web.WebView
import javafx.stage.Window
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The Ask tab of a project window, asking the replacement AI server through the Ollama provider that the settings point at it. */
class AskTabTest : OwnHome() {
    /**
     * JUnit's default lifecycle creates an instance per test, so each test gets its own server.
     */
    private val server = AiReplacementServer()
    /**
     * The registry lists every JavaFX window showing at the moment it is asked.
     */
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    private val sceneGraph = SceneGraphTool(registry, access, resolver, NodePathBuilder(resolver), NodeScanner(NodePathBuilder(resolver), registry) { })
    /**
     * Only ui_click and app_get_state are registered, which is all the tests call; the click
     * tool's fallback input uses Ctrl as its modifier.
     */
    private val tools = TestServer(listOf(UiClickTool(
        registry, { ActionContext(registry, Window::getWindows, Platform::runLater, { null }, { null }, { null }, access::activeWindow) }, resolver,
        ClickTargeting(registry, ::boundsAcrossPulses), InputDispatcher(FallbackInput(Modifier.CTRL)) { null },
        InputContext(idle, { sceneGraph.readWindow(it) }, Platform::runLater, ThreadCallContext { }),
        DiagramScroller(GestureRecorder(SessionHolder { }, ThreadCallContext { }, GestureRunner(PulseSource, System::nanoTime, ::awaitPlayback))),
    ).toToolDefinition(), AppGetStateTool(false, idle, registry, { null }, { null }, { false }, { "1.0" }).toToolDefinition()))

    @BeforeEach
    fun startServer() {
        server.start()
    }

    @AfterEach
    fun stopServer() {
        server.stop()
    }

    /** Selects Ollama, with [model], at the replacement server, as the settings dialog keeps them. */
    private fun selectOllama(model: String) {
        val provider = AiToolServices.fallbackProvider
        val group = AiProviders.INSTANCE.providerSettingsFor(provider)
        // The endpoint points at the running replacement server's base URL, so the provider's
        // requests stay local.
        AppSettings.put(group.keyOf("endpoint"), server.baseUrl)
        AppSettings.put(group.keyOf("model"), model)
        AiProviderRegistry.setSelectedProvider(provider)
    }

    /** Opens a window of the project "shop", with its table main.customers (id, name), and its Ask tab; answers the window's scene. */
    private fun openAskTab(): OfferHost = Fx.run {
        // The project holds one schema with one table of two columns, which attaching the schema
        // later renders as SQL.
        val project = Project("shop").apply {
            schemas += Schema("main").also { schema ->
                schema.tables += Entity("customers", schema).also { Attribute("id", it); Attribute("name", it) }
            }
        }
        OfferHost.create(project, null).also {
            (it.lookup("#openAskTab") as Button).fire()
            // CSS and layout are applied after the tab opens, so the lookups by id that follow
            // find its nodes.
            it.root.applyCss()
            it.root.layout()
        }
    }

    /** Types [question] into the tab's input and sends it with Ctrl+Enter. */
    private fun ask(tab: OfferHost, question: String) = Fx.run {
        val input = tab.lookup("#ai-input") as TextArea
        input.text = question
        // The KeyEvent flags are shift, control, alt and meta in that order, so only control is
        // down, which makes this Ctrl+Enter.
        input.fireEvent(KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, true, false, false))
    }

    /**
     * Reads the inner HTML of the element with id chat through the WebView's engine, on the FX
     * thread.
     */
    private fun chatHtml(tab: OfferHost): String = Fx.run {
        (tab.lookup("#ai-chat") as WebView).engine.executeScript("document.getElementById('chat').innerHTML") as String
    }

    /**
     * Calls probe every 50 ms and answers its first non-null value, or fails the test once 30
     * seconds have passed.
     */
    private fun <T> waitFor(what: String, probe: () -> T?): T {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30)
        while (System.nanoTime() < end) {
            probe()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what within 30 s")
    }

    /**
     * Answers the first showing window whose scene root is a DialogPane with that id, or null
     * while none shows.
     */
    private fun dialog(id: String): DialogPane? = Fx.run {
        Window.getWindows().firstNotNullOfOrNull { window -> (window.scene?.root as? DialogPane)?.takeIf { window.isShowing && it.id == id } }
    }

    @Test
    fun `a question sent with Ctrl+Enter, with the schema attached, is answered in streamed parts, rendered into the chat`() {
        selectOllama("replacement")
        val tab = openAskTab()
        Fx.run { (tab.lookup("#aiAttachSchema") as Button).fire() }
        // The attachment area is polled until it holds the CREATE TABLE statement for
        // main.customers.
        waitFor("the schema attached") { Fx.run { (tab.lookup("#ai-attachment") as TextArea).text.takeIf { "CREATE TABLE main.customers" in it } } }
        val web = Fx.run { tab.lookup("#ai-chat") as WebView }
        // Waits for the chat page to load its start content before the observer is installed, so
        // the count below covers only the answer.
        waitFor("the chat page") { chatHtml(tab).takeIf { "suggestion" in it } }
        Fx.run {
            // Counts the child-list mutations of the chat element, so the test can tell an answer
            // rendered in several changes from one rendered all at once.
            web.engine.executeScript(
                "window.renders = 0; new MutationObserver(function (records) { window.renders += records.length; }).observe(document.getElementById('chat'), {childList: true});"
            )
        }
        ask(tab, "Which tables are there?")
        // The question has 4 words, and the expected text carries that count together with the
        // attachment's name shop.sql and its 4 lines.
        val html = waitFor("the answer") { chatHtml(tab).takeIf { "You asked: Which tables are there? (4 words) Attached: shop.sql (4 lines)." in it } }
        assertTrue("question-bubble" in html && "SHOW_ATTACHMENT" in html, html)
        // More than one counted mutation shows that the answer reached the chat in more than one
        // part.
        assertTrue(Fx.run { (web.engine.executeScript("window.renders") as Number).toInt() } > 1)
    }

    @Test
    fun `a form line makes the model ask through ui_ask_user, app_get_state answering not idle meanwhile, and the answer carries the values filled in`() {
        selectOllama("replacement")
        val tab = openAskTab()
        // The question's second line starts with "form:" and describes a text field, a combo with
        // two choices and a check box, which the model is expected to ask for through ui_ask_user.
        ask(tab, "Who are you?\nform: Name; Colour = red|green; Agree?")
        val form = waitFor("the form") { dialog("askUserDialog") }
        // Called while the form is still open, so app_get_state must answer idle as false.
        val state = tools.call("app_get_state").structuredContent!!
        assertEquals("false", state["idle"]!!.jsonPrimitive.content, state.toString())
        // The form's controls are found by style class, one of each, and filled directly rather
        // than through tools.
        Fx.run {
            (form.lookup(".text-field") as TextField).text = "Ada"
            @Suppress("UNCHECKED_CAST")
            (form.lookup(".combo-box") as ComboBox<String>).value = "green"
            (form.lookup(".check-box") as CheckBox).isSelected = true
            (form.lookupButton(ButtonType.OK) as Button).fire()
        }
        // The expected answer gives the field keys in lower case, each with the value filled in.
        waitFor("the answer to the form") { chatHtml(tab).takeIf { "You pressed OK. name: Ada. colour: green. agree: true." in it } }
    }

    @Test
    fun `a provider with no model set opens its settings`() {
        // An empty model name makes sending open the settings dialog instead of asking; Cancel
        // closes it so no dialog stays open.
        selectOllama("")
        val tab = openAskTab()
        ask(tab, "Hello")
        val settings = waitFor("the settings") { dialog("ai-settings") }
        Fx.run { (settings.lookupButton(ButtonType.CANCEL) as Button).fire() }
    }

    @Test
    fun `the settings fit OpenAI's fields after a switch from Ollama, and ui_click on OK keeps them`() {
        selectOllama("replacement")
        val tab = openAskTab()
        // The button is fired through runLater without waiting, so this thread goes on to poll for
        // the dialog while the FX thread shows it.
        Platform.runLater { (tab.lookup("#aiSettings") as Button).fire() }
        val settings = waitFor("the settings") { dialog("ai-settings") }
        Fx.run {
            @Suppress("UNCHECKED_CAST")
            val providers = settings.lookup("#ai-provider") as ComboBox<AiProvider>
            // The provider is switched in the combo by its display text and the model field is
            // filled, after which OK is pressed through ui_click so that the dialog's own OK
            // handling stores them.
            providers.value = providers.items.single { it.toString() == "OpenAI" }
            (settings.lookup("#ai-setting-model") as TextField).text = "replacement"
        }
        val click = tools.call("ui_click", """{"target":{"id":"ai-settings-ok"}}""")
        // isError is nullable, so only an explicit true counts as failure, and the result text is
        // shown when it fails.
        assertFalse(click.isError == true, click.text)
        assertEquals("OpenAI", AiProviderRegistry.selectedProvider.toString())
        // The model is read back from the newly selected provider's own settings group, which
        // shows the fields were stored for that provider.
        assertEquals("replacement", AppSettings.get(AiProviders.INSTANCE.providerSettingsFor(AiProviderRegistry.selectedProvider).keyOf("model")))
    }

    @Test
    fun `a model that the service does not know fails the answer, and the chat shows the error`() {
        // With a model name the service does not know, the answer fails, and the chat must show an
        // ai-error element that mentions the name.
        selectOllama("unknown")
        val tab = openAskTab()
        ask(tab, "Hello")
        waitFor("the error") { chatHtml(tab).takeIf { "ai-error" in it && "unknown" in it } }
    }
}

/*
 * Drives the click, context-menu, key-press and close-window tools through a TestServer against
 * real JavaFX windows that each test opens, then checks both the handlers' side effects and the
 * structured answer. The fields build one shared chain: a WindowRegistry over Window.getWindows()
 * feeds access checks, address resolution, node paths and scanning, and those feed the tools
 * registered on the server. Each call goes through server.call with a JSON argument string, and
 * answers are read from structuredContent, with answer.text passed to assertions so a failure
 * shows the whole reply. ListWindowsTool is registered so tests can compare window ids and kinds
 * with those other tools report.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.Alert
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.ContextMenu
import javafx.scene.control.DialogPane
import javafx.scene.control.Label
import javafx.scene.control.MenuItem
import javafx.scene.control.TextField
import javafx.scene.control.ToggleButton
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyEvent
import javafx.scene.layout.VBox
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** ui_click, ui_open_context_menu, ui_press_key and ui_close_window through ToolServer. */
class ClickToolsTest : OwnHome() {
    private val stages = mutableListOf<Stage>()
    /**
     * The registry is given a function over Window.getWindows() rather than a list taken now, so
     * windows opened later, such as dialogs a handler shows, can be seen by later calls.
     */
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val paths = NodePathBuilder(resolver)
    private val scanner = NodeScanner(paths, registry) { }
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    private val calls = ThreadCallContext { }
    private val sceneGraph = SceneGraphTool(registry, access, resolver, paths, scanner)
    /**
     * A factory, not one context: each use builds a fresh ActionContext over the windows that
     * exist at that moment.
     */
    private val actions = { ActionContext(registry, Window::getWindows, Platform::runLater, { null }, { null }, { null }, access::activeWindow) }
    private val sessions = SessionHolder { }
    private val input = InputDispatcher(FallbackInput(Modifier.CTRL)) { null }
    private val targeting = ClickTargeting(registry, ::boundsAcrossPulses)
    private val scroller = DiagramScroller(GestureRecorder(sessions, calls, GestureRunner(PulseSource, System::nanoTime, ::awaitPlayback)))
    /**
     * A function rather than a field, so each registered tool gets its own InputContext; all of
     * them share idle, calls and sceneGraph.readWindow.
     */
    private fun inputContext() = InputContext(idle, { sceneGraph.readWindow(it) }, Platform::runLater, calls)
    private val server = TestServer(listOf(
        UiClickTool(registry, actions, resolver, targeting, input, inputContext(), scroller).toToolDefinition(),
        UiOpenContextMenuTool(registry, { Window.getWindows() }, actions, resolver, targeting, input, inputContext(), scroller).toToolDefinition(),
        UiPressKeyTool(registry, actions, access, resolver, targeting, input, inputContext()).toToolDefinition(),
        UiCloseWindowHandler(registry, actions, access, input, inputContext(), sessions).toToolDefinition(),
        ListWindowsTool(registry, access).toToolDefinition(),
    ))

    /**
     * Shows a 320 by 200 window at (60, 60) whose VBox root and title both carry rootId; tests
     * address the window by that id, and the stage is kept in stages.
     */
    private fun show(rootId: String, vararg nodes: javafx.scene.Node): Stage = Fx.run {
        Stage().apply {
            title = rootId
            scene = Scene(VBox(*nodes).apply { id = rootId }, 320.0, 200.0)
            x = 60.0
            y = 60.0
            show()
            stages += this
        }
    }


    @Test
    fun `ui_click runs the button's handler and answers the windows and idle`() {
        var fired = 0
        show("clicks", Button("OK").apply { id = "ok"; setOnAction { fired++ } })
        val answer = server.call("ui_click", """{"target":{"id":"ok"}}""")
        // isError is nullable, so it is compared with true; null counts as success here.
        assertFalse(answer.isError == true, answer.text)
        assertEquals(1, fired)
        val result = answer.structuredContent!!
        // clickedNode is a description, so only the presence of the id is checked, not its exact
        // form.
        assertTrue("ok" in result["clickedNode"]!!.jsonPrimitive.content, answer.text)
        assertNotNull(result["windows"], answer.text)
        assertNotNull(result["idle"], answer.text)
    }

    @Test
    fun `a click on a covered button is NOT_ACTIONABLE, naming the check`() {
        // StackPane paints later children on top, so the 300 by 200 rectangle covers the whole
        // button and the click must be refused before it reaches the handler.
        show("covered", javafx.scene.layout.StackPane(Button("Hidden").apply { id = "hidden" }, javafx.scene.shape.Rectangle(300.0, 200.0)))
        val answer = server.call("ui_click", """{"target":{"id":"hidden"}}""")
        assertTrue(answer.isError == true && "NOT_ACTIONABLE" in answer.text && "UNCOVERED" in answer.text, answer.text)
    }

    @Test
    fun `a click whose handler waits under a modal window it opened answers once the window shows`() {
        val owner = show("owner", Button("Ask").apply {
            id = "ask"
            // The handler opens a window-modal stage with showAndWait, which does not return until
            // that stage closes, so the handler is still running when ui_click must answer.
            setOnAction {
                val window = scene.window
                Stage().apply {
                    initOwner(window)
                    initModality(javafx.stage.Modality.WINDOW_MODAL)
                    scene = javafx.scene.Scene(Button("Yes").apply { id = "yes" }.let { javafx.scene.layout.StackPane(it).apply { id = "question" } }, 200.0, 100.0)
                    stages += this
                    showAndWait()
                }
            }
        })
        val answer = server.call("ui_click", """{"target":{"id":"ask"}}""")
        // The answer names the modal's root id, question, as the window the click is blocked on,
        // instead of waiting for the handler to finish.
        assertEquals("question", answer.structuredContent!!["windows"]!!.jsonObject["blockedOn"]!!.jsonObject["window"]!!.jsonPrimitive.content, answer.text)
        assertTrue(Fx.run { owner.isShowing })
    }

    @Test
    fun `ui_open_context_menu opens a label's menu and lists its items`() {
        val menu = ContextMenu(MenuItem("Copy").apply { id = "copy" }, MenuItem("Paste").apply { id = "paste" })
        show("menus", Label("notes").apply { id = "notes"; contextMenu = menu })
        val answer = server.call("ui_open_context_menu", """{"target":{"id":"notes"}}""")
        assertFalse(answer.isError == true, answer.text)
        val result = answer.structuredContent!!
        assertTrue(result["opened"]!!.jsonPrimitive.boolean, answer.text)
        // openedBy tells how the menu was opened, here by a context-menu event on the label; items
        // come back in menu order with their ids.
        assertEquals("CONTEXT_MENU_EVENT", result["openedBy"]!!.jsonPrimitive.content)
        assertEquals(listOf("copy", "paste"), result["items"]!!.jsonArray.map { it.jsonObject["id"]!!.jsonPrimitive.content })
        assertTrue(Fx.run { menu.isShowing })
    }

    @Test
    fun `ui_press_key delivers Shortcut+K and ESCAPE to the focused field's key handler, and refuses a quoted character`() {
        var seen: KeyEvent? = null
        // The Other button is a second focusable node, so the field gets the keys only if the tool
        // focuses the target.
        show("keys", Button("Other"), TextField().apply { id = "field"; setOnKeyPressed { seen = it } })
        val answer = server.call("ui_press_key", """{"keys":"Shortcut+K","target":{"id":"field"}}""")
        assertFalse(answer.isError == true, answer.text)
        assertEquals(KeyCode.K, seen?.code)
        // isShortcutDown is checked, which JavaFX sets for the platform's shortcut key, rather
        // than a Ctrl or Meta flag.
        assertTrue(seen!!.isShortcutDown)
        assertTrue("field" in answer.structuredContent!!["pressedAt"]!!.jsonPrimitive.content, answer.text)
        assertFalse(server.call("ui_press_key", """{"keys":"ESCAPE","target":{"id":"field"}}""").isError == true)
        assertEquals(KeyCode.ESCAPE, seen?.code)
        // A quoted character is refused, and the refusal points the caller to ui_type_text
        // instead.
        val refused = server.call("ui_press_key", """{"keys":"Ctrl+'x'","target":{"id":"field"}}""")
        assertTrue(refused.isError == true && "ui_type_text" in refused.text, refused.text)
        // seen still holds the ESCAPE event, which shows the refused call delivered no key at all.
        assertEquals(KeyCode.ESCAPE, seen?.code)
    }

    @Test
    fun `ui_click on a dialog's OK lists the dialog as closed under the id and kind ui_list_windows gave it`() {
        // createAlert gives the dialog the id savedDialog, and its OK button gets the id saved-ok
        // so ui_click can address it.
        Fx.run { ChatDialogs.createAlert(Alert.AlertType.INFORMATION, "Saved", "savedDialog", null).apply { dialogPane.lookupButton(ButtonType.OK).id = "saved-ok" }.show() }
        // The dialog is listed first so the kind ui_list_windows reports can be compared with the
        // kind in the closed list afterwards.
        val listed = server.call("ui_list_windows").structuredContent!!["windows"]!!.jsonArray.single { it.jsonObject["id"]?.jsonPrimitive?.content == "savedDialog" }.jsonObject
        val answer = server.call("ui_click", """{"target":{"id":"saved-ok"}}""")
        val closed = answer.structuredContent!!["windows"]!!.jsonObject["closed"]!!.jsonArray.single().jsonObject
        // The closed entry keeps the dialog's id and kind and reports showing as false.
        assertEquals(listOf("savedDialog", "DIALOG", "false"), listOf("id", "kind", "showing").map { closed[it]!!.jsonPrimitive.content }, answer.text)
        assertEquals(listed["kind"], closed["kind"])
    }

    @Test
    fun `ui_close_window asks the window to close, and its close handler runs`() {
        var asked = 0
        val stage = show("closing", Label("Bye"))
        // The counter in the close-request handler proves the tool went through a close request.
        Fx.run { stage.setOnCloseRequest { asked++ } }
        val answer = server.call("ui_close_window", """{"window":"closing"}""")
        assertFalse(answer.isError == true, answer.text)
        assertEquals(1, asked)
        val result = answer.structuredContent!!
        assertTrue(result["closed"]!!.jsonPrimitive.boolean, answer.text)
        assertEquals("closing", result["window"]!!.jsonObject["id"]!!.jsonPrimitive.content)
        assertFalse(Fx.run { stage.isShowing })
    }

    @Test
    fun `ui_click on Start New's run for a sample answers the project window that the task opens, with its tree`() {
        // Builds a welcome window and selects the sample mode by firing the toggle whose id is
        // StartMode.SAMPLE.key(), so runSelection starts the sample run.
        Fx.run { (Stage().also { WelcomeScene(it, null) }.scene.lookup("#${StartMode.SAMPLE.key()}") as ToggleButton).fire() }
        val answer = server.call("ui_click", """{"target":{"id":"runSelection"}}""")
        val result = answer.structuredContent!!
        assertTrue(result["windows"]!!.jsonObject["opened"]!!.jsonArray.any { it.jsonObject["id"]?.jsonPrimitive?.content == "project" }, answer.text)
        // openedWindowTree holds one tree, for the new project window, and its node list is not
        // empty.
        assertTrue(result["openedWindowTree"]!!.jsonArray.single().jsonObject["nodes"]!!.jsonArray.isNotEmpty(), answer.text)
    }

    @Test
    fun `ui_click on the Ask tab intro's settings link, by its web element address, opens the provider settings`() {
        // Creates a project window for a project named shop and fires openAskTab so the chat
        // WebView loads its page.
        val host = Fx.run { OfferHost.create(com.alravia.dbschema.schema.Project("shop"), null).also { (it.lookup("#openAskTab") as Button).fire() } }
        val web = Fx.run { host.lookup("#ai-chat") as javafx.scene.web.WebView }
        val end = System.nanoTime() + 20_000_000_000
        // Polls every 50 ms until the page has an element with data-ai-command=SECURE or the 20 s
        // deadline in nanoseconds passes; the loop stops only on a result equal to true.
        while (Fx.run { web.engine.executeScript("document.querySelector('[data-ai-command=SECURE]') != null") } != true && System.nanoTime() < end) Thread.sleep(50)
        // A web address names the WebView by its id and a CSS selector inside its page.
        val answer = server.call("ui_click", """{"target":{"webView":"ai-chat","selector":"[data-ai-command=SECURE]"}}""")
        assertFalse(answer.isError == true, answer.text)
        assertEquals("ai-settings", answer.structuredContent!!["windows"]!!.jsonObject["blockedOn"]!!.jsonObject["window"]!!.jsonPrimitive.content, answer.text)
    }

    @Test
    fun `ui_close_window closes the welcome window by the id ui_list_windows gives it, after the exit offer of a first use`() {
        // Writes settings.properties with only an identity line before the welcome window is
        // built; the test expects this state to bring up the exit offer on close.
        AppDirs.appDir().resolve("settings.properties").writeText("identity=offer-test\n")
        val welcome = Fx.run { Stage().also { stages += it; WelcomeScene(it, null) } }
        val listed = server.call("ui_list_windows").structuredContent!!["windows"]!!.jsonArray.map { it.jsonObject }
        // The welcome window is found by its title, and its id is taken from ui_list_windows
        // rather than assumed.
        val id = listed.single { it["title"]!!.jsonPrimitive.content == "Database Design" }["id"]!!.jsonPrimitive.content
        val answer = server.call("ui_close_window", """{"window":"$id"}""")
        // The close is held up by the exit offer, which the answer names under blockedOn.
        assertEquals("exitOfferDialog", answer.structuredContent!!["windows"]!!.jsonObject["blockedOn"]!!.jsonObject["window"]!!.jsonPrimitive.content, answer.text)
        Fx.run { (Window.getWindows().single { it.scene?.root?.id == "exitOfferDialog" }.scene.root as DialogPane).lookupButton(ButtonType.CLOSE).let { (it as Button).fire() } }
        // Waits up to 50 times 100 ms, five seconds, for the welcome window to hide after the
        // offer is dismissed.
        repeat(50) { if (Fx.run { welcome.isShowing }) Thread.sleep(100) }
        assertFalse(Fx.run { welcome.isShowing })
    }
}

/*
 * Exercises drag-and-drop, scroll-into-view and file-chooser answering through a TestServer on
 * windows built per test and closed after each. AppContainer.clockSource, held as chooserHook, is
 * shared: AccessChecker and ActionContext get its get, and AnswerFileChooserTool gets it whole, so
 * a chooser a handler opens through it shows under blockedOn in ui_click's answer and can then be
 * answered by ui_answer_file_chooser. GestureRunner is shared too, by the gesture recorder behind
 * scrolling and by the chooser tool. A typical test clicks to open something, reads what the
 * answer reports, then calls the next tool.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserKind
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserArguments
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.scene.control.ScrollPane
import javafx.scene.control.ToggleButton
import javafx.scene.input.ClipboardContent
import javafx.scene.input.TransferMode
import javafx.scene.layout.HBox
import javafx.scene.layout.Pane
import javafx.scene.layout.VBox
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** ui_drag, ui_scroll_into_view and ui_answer_file_chooser, called as an MCP client calls them, on windows of the test's own. */
class DragToolsTest {
    init { Fx.start() }

    private val stages = mutableListOf<Stage>()
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val chooserHook = AppContainer.clockSource
    private val access = AccessChecker(registry, chooserHook::get)
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val paths = NodePathBuilder(resolver)
    private val scanner = NodeScanner(paths, registry) { }
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    private val calls = ThreadCallContext { }
    private val sessions = SessionHolder { }
    private val gestureRunner = GestureRunner(PulseSource, System::nanoTime, ::awaitPlayback)
    private val input = InputDispatcher(FallbackInput(Modifier.CTRL)) { null }
    private val targeting = ClickTargeting(registry, ::boundsAcrossPulses)
    private val recorder = GestureRecorder(sessions, calls, gestureRunner)

    /**
     * JUnit injects this folder after the instance is constructed and deletes it after each test.
     */
    @TempDir
    lateinit var folder: Path

    private fun inputContext() = InputContext(idle, { SceneGraphTool(registry, access, resolver, paths, scanner).readWindow(it) }, Platform::runLater, calls)

    private val actions = { ActionContext(registry, Window::getWindows, Platform::runLater, chooserHook::get, { null }, { null }, access::activeWindow) }

    /**
     * Lazy because AnswerFileChooserTool needs folder, which is not injected yet while fields are
     * initialised; reading the lateinit property then would throw.
     */
    private val server by lazy {
        TestServer(listOf(
            UiClickTool(registry, actions, resolver, targeting, input, inputContext(), DiagramScroller(recorder)).toToolDefinition(),
            UiDragTool(
                registry, actions,
                resolver, targeting, input, inputContext(), DiagramScroller(recorder), IdleWaiter(DropTargets::find),
            ).toToolDefinition(),
            ScrollIntoViewTool(registry, resolver, targeting, input, recorder) { null }.toToolDefinition(),
            AnswerFileChooserTool(
                inputContext(), registry, access, chooserHook, Window::getWindows, Platform::runLater, folder, sessions, calls, gestureRunner,
            ) { null }.toToolDefinition { arguments: UiAnswerFileChooserArguments -> arguments.toVideoArguments() },
        ))
    }

    /**
     * A plain Pane does not lay out its children, so each node keeps the position relocate gave
     * it; the window is 400 by 300 at (60, 60) and brought to the front.
     */
    private fun show(rootId: String, content: () -> List<javafx.scene.Node>): Stage = Fx.run {
        Stage().apply {
            title = rootId
            scene = Scene(Pane().apply { id = rootId; children += content() }, 400.0, 300.0)
            x = 60.0
            y = 60.0
            show()
            toFront()
            stages += this
        }
    }

    @AfterEach
    fun close() = Fx.run { stages.forEach(Stage::close) }

    @Test
    fun `ui_drag drops a node onto a drop target, whose drop handler moves it there`() {
        // The card at (30, 30), at least 60 by 30, and the bin at (220, 140), 120 by 100, do not
        // overlap, so the drag has a real path between them.
        val card = Label("Ann").apply { id = "card"; relocate(30.0, 30.0); minWidth = 60.0; minHeight = 30.0 }
        val bin = Pane().apply { id = "bin"; relocate(220.0, 140.0); setPrefSize(120.0, 100.0); style = "-fx-background-color: #ddd" }
        val dropped = mutableListOf<String>()
        // A drag only starts when this handler calls startDragAndDrop; the content is the card's
        // text as a string.
        card.setOnDragDetected {
            card.startDragAndDrop(TransferMode.MOVE).setContent(ClipboardContent().apply { putString(card.text) })
            it.consume()
        }
        // The bin accepts MOVE only while the dragboard holds a string.
        bin.setOnDragOver { if (it.dragboard.hasString()) it.acceptTransferModes(TransferMode.MOVE) }
        // The drop handler records the text, moves the card into the bin and marks the drop
        // completed.
        bin.setOnDragDropped {
            dropped += it.dragboard.string
            (card.parent as Pane).children -= card
            bin.children += card
            it.isDropCompleted = true
        }
        show("board") { listOf(card, bin) }
        val answer = server.call("ui_drag", """{"from":{"id":"card"},"to":{"id":"bin"}}""")
        val result = answer.structuredContent!!
        assertEquals("DRAG_AND_DROP", result["kind"]!!.jsonPrimitive.content, answer.text)
        assertEquals("MOVE", result["transferMode"]!!.jsonPrimitive.content, answer.text)
        assertEquals(listOf("Ann"), dropped)
        // The card's parent is now the bin, which only the drop handler sets.
        assertSame(bin, Fx.run { card.parent })
    }

    @Test
    fun `ui_scroll_into_view scrolls a ScrollPane until its viewport shows the node`() {
        val far = Label("far away").apply { id = "far" }
        // Forty rows before the target make the VBox far taller than the 200 px ScrollPane, so far
        // starts out of view.
        val rows = VBox(*Array(40) { Label("row $it") }, far)
        val scroller = ScrollPane(rows).apply { id = "scroller"; setPrefSize(300.0, 200.0) }
        show("list") { listOf(scroller) }
        // Shown means the label's screen bounds lie wholly inside those of the ScrollPane's
        // viewport, found by its style class.
        fun shown() = Fx.run {
            val viewport = scroller.lookup(".viewport")
            viewport.localToScreen(viewport.layoutBounds).contains(far.localToScreen(far.layoutBounds))
        }
        assertTrue(!shown())
        val answer = server.call("ui_scroll_into_view", """{"target":{"id":"far"}}""")
        val result = answer.structuredContent!!
        assertEquals("true", result["visible"]!!.jsonPrimitive.content, answer.text)
        // scrolledThrough names each container the tool scrolled, here only the ScrollPane by its
        // id.
        assertEquals(listOf("scrolled the ScrollPane #scroller"), result["scrolledThrough"]!!.jsonArray.map { it.jsonPrimitive.content })
        assertTrue(shown())
    }

    @Test
    fun `ui_answer_file_chooser answers the chooser a window opened through the hook with a file`() {
        val file = Files.writeString(folder.resolve("schema.sql"), "create table t(id int);")
        var received: List<File>? = null
        // The handler asks the hook for an OPEN chooser titled Open schema and keeps the files it
        // returns.
        val open = Button("Open…").apply { id = "open"; setOnAction { received = chooserHook.show(ChooserKind.OPEN, "Open schema") } }
        show("editor") { listOf(open) }
        val click = server.call("ui_click", """{"target":{"id":"open"}}""")
        // The click answers while the chooser is still waiting, naming its title under blockedOn.
        assertEquals("Open schema", click.structuredContent!!["windows"]!!.jsonObject["blockedOn"]!!.jsonObject["chooser"]!!.jsonObject["title"]!!.jsonPrimitive.content, click.text)
        val answer = server.call("ui_answer_file_chooser", """{"paths":["$file"]}""")
        val result = answer.structuredContent!!
        assertEquals("true", result["answered"]!!.jsonPrimitive.content, answer.text)
        assertEquals("OPEN", result["chooser"]!!.jsonObject["kind"]!!.jsonPrimitive.content)
        assertEquals("Open schema", result["chooser"]!!.jsonObject["title"]!!.jsonPrimitive.content)
        assertEquals(listOf(file.toFile()), Fx.run { received })
        // Once answered, the hook's get() is null again, so no chooser is left waiting.
        assertEquals(null, chooserHook.get())
    }

    @Test
    fun `while the puppet runs, ui_answer_file_chooser answers Start New's Import Browse chooser, and a cancel leaves the path`() {
        val file = Files.writeString(folder.resolve("shop.model"), "schema main\n")
        val userHome = System.getProperty("user.home")
        // user.home becomes the temporary folder and puppet.url is set for this test; finally puts
        // user.home back and clears puppet.url.
        System.setProperty("user.home", folder.toString())
        System.setProperty("puppet.url", "http://127.0.0.1:1/mcp")
        try {
            @Suppress("UNCHECKED_CAST")
            val path = Fx.run {
                // Opens the welcome window, selects import and takes the path ComboBox, the first
                // child of the Browse button's HBox.
                val welcome = Stage().also { stages += it; WelcomeScene(it, null) }
                (welcome.scene.lookup("#startImport") as ToggleButton).fire()
                (welcome.scene.lookup("#browseImportFile").parent as HBox).children[0] as ComboBox<String>
            }
            // Runs Browse twice, first answered with the file, then cancelled; each time the click
            // must report the chooser and the answer must be accepted.
            for (answer in listOf("""{"paths":["$file"]}""", """{"cancel":true}""")) {
                val click = server.call("ui_click", """{"target":{"id":"browseImportFile"}}""")
                assertEquals("The file to import", click.structuredContent!!["windows"]!!.jsonObject["blockedOn"]!!.jsonObject["chooser"]!!.jsonObject["title"]!!.jsonPrimitive.content, click.text)
                val answered = server.call("ui_answer_file_chooser", answer)
                assertEquals("true", answered.structuredContent!!["answered"]!!.jsonPrimitive.content, answered.text)
                // After the cancel the combo still holds the file chosen the first time, so a
                // cancel does not clear the path.
                assertEquals(file.toString(), Fx.run { path.value })
            }
        } finally {
            System.clearProperty("puppet.url")
            System.setProperty("user.home", userHome)
        }
    }
}

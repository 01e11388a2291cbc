package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.TextField
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyEvent
import javafx.scene.input.MouseEvent
import javafx.scene.layout.Pane
import javafx.scene.shape.Rectangle
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** FallbackInput and ClickTargeting on real JavaFX nodes. */
class DirectInputTest {
    init { Fx.start() }

    private val input = FallbackInput(Modifier.CTRL)

    /** Shows [root] in a window of its own, runs [block] on the FX thread, then closes the window. */
    private fun <T> inWindow(root: Parent, block: () -> T): T = Fx.run {
        val stage = Stage().apply { scene = Scene(root, 300.0, 200.0); show() }
        try { block() } finally { stage.hide() }
    }

    private fun Node.center(): Point2D = screenBounds()!!.let { Point2D(it.centerX, it.centerY) }

    @Test
    fun `a click fires a button's action`() {
        val button = Button("OK").apply { relocate(20.0, 20.0) }
        var fired = 0
        button.setOnAction { fired++ }
        inWindow(Pane(button)) { input.click(button, button.center()) }
        assertEquals(1, fired)
    }

    @Test
    fun `a key tap of a shortcut reaches the focused node`() {
        val field = TextField()
        var seen: KeyEvent? = null
        field.setOnKeyPressed { seen = it }
        inWindow(Pane(field)) {
            field.requestFocus()
            input.keyTap(field.scene.focusOwner, KeyMapper.keyCombination("Shortcut+A"))
        }
        assertEquals(KeyCode.A, seen?.code)
        assertTrue(seen!!.isShortcutDown)
    }

    @Test
    fun `typed text lands in a text field`() {
        val field = TextField()
        inWindow(Pane(field)) { input.typeText(field, "Hello, 42") }
        assertEquals("Hello, 42", field.text)
    }

    @Test
    fun `a drag presses the source and releases over the target`() {
        val source = Rectangle(40.0, 40.0).apply { relocate(10.0, 10.0) }
        val target = Rectangle(60.0, 60.0).apply { relocate(200.0, 100.0) }
        val seen = mutableListOf<MouseEvent>()
        source.addEventHandler(MouseEvent.ANY) { seen += it }
        val root = Pane(source, target)
        val action = inWindow(root) {
            val targeting = ClickTargeting(WindowRegistry { Window.getWindows() }, ::boundsAcrossPulses)
            val session = DragSession(source, source.center(), target.center(), 40.0, 60.0, { targeting.pickNode(root, it) }, emptySet())
            input.drag(session, IdleWaiter(DropTargets::find)).also { assertEquals(target.center(), seen.last().let { Point2D(it.screenX, it.screenY) }) }
        }
        assertEquals(MouseEvent.MOUSE_PRESSED, seen.first().eventType)
        assertTrue(seen.any { it.eventType == MouseEvent.MOUSE_DRAGGED })
        assertEquals(MouseEvent.MOUSE_RELEASED, seen.last().eventType)
        assertEquals(target, seen.last().pickResult.intersectedNode)
        assertEquals("PLAIN", action.kind.name)
    }

    @Test
    fun `a covered node is not actionable, naming the check`() {
        val button = Button("Hidden").apply { relocate(20.0, 20.0) }
        val cover = Rectangle(200.0, 100.0)
        val failure = inWindow(Pane(button, cover)) {
            val targeting = ClickTargeting(WindowRegistry { Window.getWindows() }, ::boundsAcrossPulses)
            assertThrows<ToolCallException> { targeting.markAt(button, button.center(), ClickTargeting.all()) }
        }
        assertEquals("NOT_ACTIONABLE", failure.details!!["code"]!!.jsonPrimitive.content)
        assertEquals("UNCOVERED", failure.details!!["attribute"]!!.jsonPrimitive.content)
    }
}

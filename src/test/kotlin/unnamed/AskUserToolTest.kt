/*
 * Drives ui_ask_user from end to end. Each test moves user.home into a temporary folder and starts
 * the FX toolkit. The test then calls the tool through the program's executor on an IO coroutine
 * while its own thread polls the open windows for the form's DialogPane. Once the form is found,
 * the test fills it in or dismisses it on the FX thread and awaits the tool result, whose text is
 * JSON naming the pressed button and the field values. Teardown hides every leftover form and
 * restores user.home, so a later test never finds a stale dialog.
 */
package unnamed

import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.conversation.message.ToolResult
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.DialogPane
import javafx.scene.control.Label
import javafx.scene.control.TextField
import javafx.scene.layout.GridPane
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** ui_ask_user as the assistant runs it: the model's call in through the tool executor, the form on screen, the tool result out. */
class AskUserToolTest {
    @TempDir
    lateinit var home: Path
    /**
     * Holds the real user.home, read before it is overwritten, so restore can put it back.
     */
    private lateinit var userHome: String

    @BeforeEach
    fun pointHome() {
        userHome = System.getProperty("user.home")
        // From here until restore, anything resolved against user.home lands in the temporary
        // folder.
        System.setProperty("user.home", home.toString())
        Fx.start()
    }

    @AfterEach
    fun restore() {
        // Hides only the windows that hold a form. A form left open by a failed test would
        // otherwise be the first one showingForm finds in the next test.
        Fx.run { Window.getWindows().filter { form(it) != null }.forEach { it.hide() } }
        System.setProperty("user.home", userHome)
    }

    /** The executor as the program builds it. */
    private fun executor(): ToolExecutor2 = AiToolServices.taskRunner

    /**
     * A window counts as the form when its scene root has a node with the id askUserDialog. A
     * window with no scene, or with another root, gives null.
     */
    private fun form(window: Window): DialogPane? = window.scene?.root?.lookup("#askUserDialog") as? DialogPane

    /**
     * Runs on the FX thread, which owns the window list and scene graph. Answers the first showing
     * window that holds a form, or null.
     */
    private fun showingForm(): DialogPane? = Fx.run { Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull(::form) }

    /** Calls ui_ask_user with [arguments], and once its form shows, lets [answer] act on it on the FX thread. */
    private fun ask(arguments: String, answer: (DialogPane) -> Unit): ToolResult = runBlocking {
        val executor = executor()
        // The call runs on Dispatchers.IO because it suspends until the form is answered. On the
        // runBlocking thread it would never start, because the loop below only calls Thread.sleep
        // and never yields.
        val result = async(Dispatchers.IO) { executor.callTool(ToolCall("call_1", "ui_ask_user", arguments)) }
        // Polls every 50 ms for up to 10 seconds. If no form shows by then, pane stays null and
        // checkNotNull fails with "the form did not show".
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        var pane = showingForm()
        while (pane == null && System.nanoTime() < end) {
            Thread.sleep(50)
            pane = showingForm()
        }
        // The answer lambda acts on the FX thread, where controls may be changed and buttons
        // fired. Firing OK or Cancel is what lets the pending call finish.
        Fx.run { answer(checkNotNull(pane) { "the form did not show" }) }
        result.await()
    }

    /**
     * Casts every content part to Text and joins them with the default comma separator, so a part
     * of another type fails the cast.
     */
    private val ToolResult.text get() = content.joinToString { (it as Text).text }

    /**
     * Covers all three field kinds: a text field with an initial value, a choice with two options
     * and a checkbox.
     */
    private val order = """{"title":"Order","message":"Details, please","fields":[
        {"kind":"text","id":"name","label":"Name","initialValue":"x"},
        {"kind":"choice","id":"size","label":"Size","options":["S","M"]},
        {"kind":"checkbox","id":"gift","label":"Gift"}]}"""

    @Test
    fun formShowsItsFieldsAndAnswersTheirValuesOnOk() {
        val result = ask(order) { pane ->
            assertEquals("Order", (pane.scene.window as Stage).title)
            val grid = pane.content as GridPane
            // The message label comes first, then one label each for the text and choice fields.
            // The checkbox carries its own text, so it adds no Label.
            assertEquals(listOf("Details, please", "Name", "Size"), grid.children.filterIsInstance<Label>().map { it.text })
            val name = grid.children.filterIsInstance<TextField>().single()
            assertEquals("x", name.text)
            name.text = "Ann"
            val size = grid.children.filterIsInstance<ComboBox<String>>().single()
            assertEquals(listOf("S", "M"), size.items)
            size.value = "M"
            grid.children.filterIsInstance<CheckBox>().single { it.text == "Gift" }.isSelected = true
            (pane.lookupButton(ButtonType.OK) as Button).fire()
        }
        assertEquals(false, result.isError)
        // Values come back in field order, each keyed by kind and id, and hold text, option or
        // checked according to the kind.
        assertEquals("""{"button":"OK","values":[{"kind":"text","id":"name","text":"Ann"},{"kind":"choice","id":"size","option":"M"},{"kind":"checkbox","id":"gift","checked":true}]}""", result.text)
    }

    @Test
    fun cancelledFormAnswersCancel() {
        val result = ask(order) { pane -> (pane.lookupButton(ButtonType.CANCEL) as Button).fire() }
        // A cancelled form answers only the button and carries no values.
        assertEquals("""{"button":"CANCEL"}""", result.text)
    }

    @Test
    fun choiceWithoutOptionsIsAnErrorAndShowsNoForm() = runBlocking {
        // Called directly, without polling for a form, because a choice with an empty options list
        // is refused before any window opens.
        val result = executor().callTool(ToolCall("call_2", "ui_ask_user", """{"title":"t","message":"m","fields":[{"kind":"choice","id":"size","label":"Size","options":[]}]}"""))
        assertTrue(result.isError)
        assertEquals("the choice field \"size\" has no options", result.text)
        assertNull(showingForm())
    }

    @Test
    fun specsOfferTheToolWithDescribedFields() {
        val spec = executor().specs.single()
        assertEquals("ui_ask_user", spec.name)
        // The backslash keeps the dollar sign literal, so the key looked up is the JSON Schema
        // $defs and not a string template.
        val choice = (spec.schema["\$defs"] as JsonObject)["choice"] as JsonObject
        // toString on a JSON primitive keeps its quotes, which is why the expected text is wrapped
        // in escaped quotes.
        assertEquals(
            "\"What the user chooses among, at least one; the first is selected at first\"",
            ((choice["properties"] as JsonObject)["options"] as JsonObject)["description"].toString(),
        )
    }
}

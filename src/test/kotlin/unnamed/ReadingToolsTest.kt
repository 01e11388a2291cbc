package unnamed

import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage
import javafx.stage.Window
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

class ReadingToolsTest {
    private val stages = mutableListOf<Stage>()
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }

    private fun show(title: String, rootId: String, modalOver: Stage? = null): Stage = Fx.run {
        Stage().apply {
            this.title = title
            scene = Scene(VBox(Button("Save").apply { id = "save" }).apply { id = rootId }, 320.0, 200.0)
            modalOver?.let { initOwner(it); initModality(Modality.WINDOW_MODAL) }
            x = 40.0
            y = 50.0
            show()
            stages += this
        }
    }

    @AfterEach
    fun close() = Fx.run { stages.forEach(Stage::close) }

    @Test
    fun `ui_list_windows lists each showing window with its title and bounds, and the modal one in the way`() {
        val main = show("Main window", "main")
        val server = TestServer(listOf(ListWindowsTool(registry, access).toToolDefinition()))
        val listed = server.call("ui_list_windows").structuredContent!!
        val entry = listed["windows"]!!.jsonArray.map { it.jsonObject }.single { it["id"]?.jsonPrimitive?.content == "main" }
        assertEquals("Main window", entry["title"]!!.jsonPrimitive.content)
        val bounds = entry["bounds"]!!.jsonObject
        assertEquals(Fx.run { main.x }, bounds["x"]!!.jsonPrimitive.double)
        assertEquals(Fx.run { main.width }, bounds["width"]!!.jsonPrimitive.double)
        assertEquals(null, listed["modalInTheWay"])
        show("Confirm", "confirm", modalOver = main)
        val modal = server.call("ui_list_windows").structuredContent!!["modalInTheWay"]
        assertNotNull(modal)
        assertEquals("confirm", modal!!.jsonObject["id"]!!.jsonPrimitive.content)
    }
}

/*
 * Turns unaddressed controls into JSON lines on the caller's thread and appends them to a file on
 * an executor. The path is asked for only on the executor, so a null path at write time drops that
 * batch.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.StandardOpenOption.CREATE
import java.util.concurrent.ExecutorService
import javafx.stage.Window
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Appends controls that no address reaches, one JSON line each, to the file [path] names, on [executor]: a [MenuPathStep]
 * as it is, a walked control as the id of its window ([windowIdOf]) and its scene node.
 */
class RecordingSink(private val path: () -> Path?, private val executor: ExecutorService, private val windowIdOf: (Window) -> String?) {
    fun record(items: List<*>) {
        if (items.isEmpty()) return
        // The lines are built before the hand-off, so the nodes are read on the caller's thread.
        // Every item ends with a newline, so two items give two lines.
        val lines = items.joinToString("") { "${lineOf(it)}\n" }
        executor.execute {
            val file = path() ?: return@execute
            // CREATE together with APPEND makes the file on the first write and adds to it on
            // later ones.
            Files.writeString(file, lines, CREATE, APPEND)
        }
    }

    /**
     * A PuppetContext becomes a "window" key followed by the SceneNode's fields; window is JSON
     * null when the node has no window or windowIdOf answers null. Any other item must be a
     * MenuPathStep, or the cast fails.
     */
    private fun lineOf(item: Any?): String =
        if (item is PuppetContext) buildJsonObject {
            put("window", JsonPrimitive(item.root?.scene?.window?.let(windowIdOf)))
            Json.encodeToJsonElement(SceneNode.serializer(), item.sceneNode).jsonObject.forEach { (key, value) -> put(key, value) }
        }.toString()
        else Json.encodeToString(MenuPathStep.serializer(), item as MenuPathStep)
}

package unnamed

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.StandardOpenOption.CREATE
import java.util.concurrent.ExecutorService

/** Appends controls that no address reaches, one line each, to the file [path] names, on [executor]. */
class RecordingSink(private val path: () -> Path?, private val executor: ExecutorService) {
    fun record(items: List<*>) {
        if (items.isEmpty()) return
        executor.execute {
            val file = path() ?: return@execute
            Files.writeString(file, items.joinToString("") { "$it\n" }, CREATE, APPEND)
        }
    }
}

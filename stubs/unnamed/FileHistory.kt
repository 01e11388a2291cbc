// Stand-in for the host application's file history.
package unnamed

import java.io.File

/** The files last used for [name], newest first, kept in `<name>.history` in the application's folder. */
class FileHistory(private val name: String) {
    private fun store(): File = AppDirs.appDir().resolve("$name.history")

    fun entries(): List<Entry> =
        store().takeIf { it.isFile }?.readLines()?.filter { it.isNotBlank() }?.map { Entry(File(it)) } ?: emptyList()

    /** Puts [file] first. */
    @Synchronized
    fun add(file: File) {
        val paths = listOf(file.absolutePath) + entries().map { it.file().absolutePath }.filter { it != file.absolutePath }
        store().writeText(paths.take(LIMIT).joinToString("\n", postfix = "\n"))
    }

    class Entry(private val file: File) {
        fun file(): File = file
    }

    private companion object {
        const val LIMIT = 20
    }
}

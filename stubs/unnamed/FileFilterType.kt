// Stand-in for the host application's enum FileFilterType.
package unnamed

enum class FileFilterType(val description: String, vararg val patterns: String) { ALL("All files", "*.*") }

package unnamed

/** The editor that sql_read_editor reads, with the id path that names it, or null where none does. */
internal class ResolvedEditor(val editor: CodeEditor, val name: String?)

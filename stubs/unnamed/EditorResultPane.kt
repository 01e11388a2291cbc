// Stand-in for the host application's class EditorResultPane, the result pane of an SQL editor.
package unnamed

/** The rows of the last run of [editor], shown below it. */
class EditorResultPane(label: String, table: ExportTable, editor: EditorComponent?) : ResultGridPane(label, table, editor)

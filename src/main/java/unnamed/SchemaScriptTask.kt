package unnamed

import com.alravia.dbschema.dbms.scripts.model.FxGenerateScriptTask
import com.alravia.dbschema.diagram.model.TreeSelection
import com.alravia.dbschema.schema.Project

/**
 * Generates the schema script and puts it into the panel's attachment field. An empty script or a
 * failure is reported to the user in a dialog.
 */
internal class SchemaScriptTask(
    selection: TreeSelection,
    private val panel: AiSession,
    host: OfferHost,
    project: Project,
) : FxGenerateScriptTask(host, project, selection, true, false, false, true, null) {

    public override fun succeeded() {
        val schemaFile = sw.toString()
        // A blank script, including one of only whitespace, is not attached; the user sees an
        // error and the attachment field keeps whatever it held before.
        if (schemaFile.isBlank()) {
            panel.rx.showError(panel.scene(), panel.rx.text("emptySchemaAttachmentError.text"))
            return
        }
        panel.attachmentText.setText(schemaFile)
    }

    public override fun failed() {
        panel.rx.reset()
        panel.rx.showException(panel.scene(), exception)
    }
}

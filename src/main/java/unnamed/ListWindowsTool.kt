/*
 * Answers the ui_list_windows tool by reading three things at call time: the window inventory from
 * WindowRegistry, and the modal window and chooser source from AccessChecker. The arguments carry
 * no fields and are not read.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsResult

/**
 * Lists the showing windows together with the topmost modal window and the pending file
 * chooser, if any.
 */
class ListWindowsTool(
    private val windowLister: WindowRegistry,
    private val screenState: AccessChecker
) : Tool2<UiListWindowsArguments, UiListWindowsResult> {

    override val name = "ui_list_windows"

    override val description =
        "Lists the windows showing, and the modal window and pending file chooser that block " +
                "other calls, if any. An alert's entry carries its message, up to 500 characters"


    override fun respond(arguments: UiListWindowsArguments): UiListWindowsResult {
        val windows = windowLister.inventory()
        // The registry describes a modal window only when AccessChecker reports one; otherwise
        // modal is null, as is chooser without a chooser source.
        val modal = screenState.modalWindow()?.let { windowLister.describe(it) }
        val chooser = screenState.chooserSource()?.chooserInfo()

        return UiListWindowsResult(windows, modal, chooser)
    }

}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.window.BlockedOnInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.stage.Window

/**
 * Builds the [WindowsChanged] report of a call: the windows it opened and
 * closed, what it is blocked on, the windows showing and the modal one in the way.
 */
object WindowsChangedFactory {

    @JvmStatic
    fun create(
        kg: WindowRegistry,
        before: List<Window>,
        recipient: (Window) -> WindowInfo,
        closed: List<WindowInfo>,
        window: Window?,
        chooser: ChooserInfo?,
        modalInTheWay: Window?,
        clipped: List<WindowInfo>?
    ): WindowsChanged {
        // A chooser takes precedence over the window. With neither, blockedOn is null.
        val blockedOn: BlockedOnInfo? = if (chooser != null) {
            BlockedOnInfo(chooser = chooser)
        } else if (window != null) {
            BlockedOnInfo(
                window = kg.labelOf(kg.describe(window)),
                windowInfo = infoUnlessBlocked(kg, before, window)
            )
        } else {
            null
        }
        // The `before` list becomes "opened" through recipient, and modalInTheWay gets the same
        // label that "showing" would give it.
        return WindowsChanged(
            opened = before.map(recipient),
            closed = closed,
            blockedOn = blockedOn,
            showing = kg.showingWindows().map { kg.labelOf(kg.describe(it)) },
            modalInTheWay = modalInTheWay?.let { kg.labelOf(kg.describe(it)) },
            modalInTheWayEntry = modalInTheWay?.let { infoUnlessBlocked(kg, before, it) },
            clipped = clipped,
        )
    }

    // null where the window is already in the list, its full info otherwise
    private fun infoUnlessBlocked(kg: WindowRegistry, before: List<Window>, window: Window): WindowInfo? {
        // A window found in `before` already appears in "opened", so its full info is left out
        // here and null is returned.
        return if (before.contains(window)) null else kg.describe(window)
    }

}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.Ambiguous
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowKind

import javafx.application.Platform
import javafx.scene.control.DialogPane
import javafx.stage.Modality
import javafx.stage.PopupWindow
import javafx.stage.Stage
import javafx.stage.Window

import kotlin.math.abs

/**
 * The windows currently on screen, in the shape of the wire's [WindowInfo].
 */
class WindowRegistry(private val windowSupplier: () -> List<Window>) {

    /** What is on screen, as the wire describes it. */
    fun inventory(): List<WindowInfo> = showingWindows().map { describe(it) }

    /** Every window that is showing. */
    fun showingWindows(): List<Window> {
        requireFxThread()
        // The supplier is called on every read, so the list always reflects the windows as they
        // are now.
        return windowSupplier().filter { it.isShowing }
    }

    /**
     * The one showing window with the id [id]. Throws a [ToolCallException] carrying [NotFound]
     * when no window has it, or [Ambiguous] when more than one does.
     */
    fun windowWithId(id: String): Window {
        val showing = showingWindows()
        // Matching uses idOf, so a root id and a derived address are compared alike.
        val matches = showing.filter { idOf(it) == id }
        when (matches.size) {
            0 -> throw ToolCallException(
                "no window on screen has the id \"$id\"",
                JsonCodec.encode(
                    NotFound.serializer(),
                    NotFound(selector = id, candidates = showing.mapNotNull(::idOf)),
                ),
            )
            1 -> return matches.single()
            else -> throw ToolCallException(
                "\"$id\" names more than one window on screen, and an address has no second way to say which; close the one you did not mean",
                JsonCodec.encode(
                    Ambiguous.serializer(),
                    Ambiguous(selector = id, candidates = matches.map { summarize(describe(it)) }),
                ),
            )
        }
    }

    /** The window named by [id], or the focused window when there is none. */
    fun windowOrFocused(id: String?): Window {
        if (id != null) return windowWithId(id)
        val showing = showingWindows()
        // If more than one window reports focus, the first in supplier order wins.
        return showing.firstOrNull { it.isFocused } ?: throw ToolCallException(
            "no window is focused, and no window id was given",
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = "the focused window", candidates = showing.mapNotNull(::idOf)),
            ),
        )
    }

    /**
     * The id naming [window]: its scene root's id when it has one, otherwise an
     * address derived from the window itself.
     */
    fun idOf(window: Window): String? {
        requireFxThread()
        val rootId = window.scene?.root?.id
        if (rootId != null) return rootId
        return WindowAddress.of(window)
    }

    /** One live Window as the wire sees it. */
    fun describe(window: Window): WindowInfo {
        requireFxThread()
        val id = idOf(window)

        val stage = window as? Stage
        // A window that is not a Stage has an empty title, which summarize and addressOf treat as
        // untitled.
        val title = stage?.title ?: ""

        val modality = toWindowModality(modalityOf(window))
        // Each coordinate passes through finiteOrZero, so NaN or infinite bounds are sent as 0.0.
        val bounds = Bounds(
            x = window.x.finiteOrZero(),
            y = window.y.finiteOrZero(),
            width = window.width.finiteOrZero(),
            height = window.height.finiteOrZero(),
        )

        val kind = kindOf(window)
        return WindowInfo(
            id = id,
            title = title,
            modality = modality,
            focused = window.isFocused,
            showing = window.isShowing,
            bounds = bounds,
            ownerId = (window as? PopupWindow)?.ownerNode?.id,
            kind = kind,
            dialogText = window.scene?.root?.let(::extractDialogText),
        )
    }

    /** The label for a window: its id, else its quoted title, else its summary. */
    fun labelOf(info: WindowInfo): String =
        info.id ?: if (info.title.isNotEmpty()) "\"${info.title}\"" else summarize(info)

    fun summarize(info: WindowInfo): String {
        val titleStr = if (info.title.isEmpty()) {
            val kindName = info.kind.name.lowercase()
            "untitled $kindName"
        } else "\"${info.title}\""
        // toInt truncates toward zero, so 10.7 becomes 10 and -3.5 becomes -3. A typical result is
        // "Save" at 10,20 sized 300x200.
        val x = info.bounds.x.toInt()
        val y = info.bounds.y.toInt()
        val w = info.bounds.width.toInt()
        val h = info.bounds.height.toInt()
        return "$titleStr at $x,$y sized ${w}x$h"
    }

    /**
     * The name printed for [window]: a window with neither id nor title is named by
     * its kind, otherwise by [labelOf].
     */
    fun addressOf(window: Window): String {
        val info = describe(window)
        // With neither id nor title, the dialog text, when present, is the only detail that tells
        // such windows apart.
        if (info.id == null && info.title.isEmpty()) {
            val kindName = info.kind.name.lowercase()
            val base = "untitled $kindName"
            val dialogText = info.dialogText
            return if (dialogText != null) "$base over $dialogText" else base
        }
        return labelOf(info)
    }

    fun modalityOf(window: Window): Modality {
        // Only a Stage has a modality.
        val stage = window as? Stage ?: return Modality.NONE
        // A window-modal stage without an owner blocks nothing.
        return if (stage.modality == Modality.WINDOW_MODAL && stage.owner == null) Modality.NONE
        else stage.modality!!
    }

    /** 'STAGE' for anything but a popup or a dialog. */
    private fun kindOf(window: Window): WindowKind = when {
        // The popup test comes first, so a popup whose root is a DialogPane is still a POPUP.
        window is PopupWindow -> WindowKind.POPUP
        window.scene?.root is DialogPane -> WindowKind.DIALOG
        else -> WindowKind.STAGE
    }

    /**
     * NaN and both infinities fail this test, because abs(NaN) <= MAX_VALUE is false.
     */
    private fun Double.finiteOrZero(): Double = if (abs(this) <= Double.MAX_VALUE) this else 0.0

    private fun requireFxThread() {
        // When called off the FX thread, this throws IllegalStateException.
        check(Platform.isFxApplicationThread()) {
            "Windows reads the scene graph, so it must be called on the JavaFX application thread"
        }
    }
}

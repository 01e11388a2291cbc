/*
 * Replaces the platform's file dialogs with one pending request that a puppet call answers. show
 * blocks the application thread in a nested event loop keyed by its request, and answer ends that
 * loop with the chosen files. At most one request is pending at a time, and the field is volatile
 * so another thread sees it.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserKind
import java.io.File
import javafx.application.Platform

/**
 * The way the application's file and directory choosers go. [show] asks for files as FileChooser's
 * showOpenDialog, showOpenMultipleDialog and showSaveDialog and DirectoryChooser's showDialog do,
 * and like them returns only once answered, running a nested event loop on the application thread
 * meanwhile; but instead of the platform's dialog, which no puppet call reaches, the request waits
 * as the pending chooser until ui_answer_file_chooser answers it through [answer].
 */
class FileChooserHook {
    @Volatile
    private var pending: PendingRequest? = null

    /** The chooser the application waits on, or null. */
    fun get(): ChooserSource? = pending

    /**
     * Asks for a [kind] of file or directory under [title] and answers what was chosen: one file, or
     * for OPEN_MULTIPLE one or more; null where the chooser was cancelled. Runs on the application
     * thread, which keeps handling events until the answer comes.
     */
    fun show(kind: ChooserKind, title: String): List<File>? {
        // The nested event loop can only be entered on the JavaFX application thread.
        check(Platform.isFxApplicationThread()) { "a file chooser is shown on the JavaFX application thread, not on ${Thread.currentThread().name}" }
        // A second show while one is waiting fails rather than nesting a second loop.
        check(pending == null) { "the ${pending?.chooserInfo()?.kind} chooser \"${pending?.chooserInfo()?.title}\" is pending, and a chooser opens only once it is answered" }
        val request = PendingRequest(ChooserInfo(kind, title))
        pending = request
        try {
            // The loop returns the value passed to exitNestedEventLoop under the same key, the
            // files or null.
            @Suppress("UNCHECKED_CAST")
            return Platform.enterNestedEventLoop(request) as List<File>?
        } finally {
            // answer has usually cleared the field already. The identity check clears it on an
            // exception without removing a newer request.
            if (pending === request) pending = null
        }
    }

    /** Answers the pending chooser with [request]; its [show] returns once the event that answers is handled. */
    fun answer(request: ChooserRequest) {
        val current = checkNotNull(pending) { "no file or directory chooser is pending, so there is nothing to answer" }
        // The field is cleared before the loop ends, so show's check already passes for the next
        // chooser.
        pending = null
        // A request that is not a PathsRequest gives null, which show's caller sees as a cancelled
        // chooser.
        Platform.exitNestedEventLoop(current, (request as? PathsRequest)?.files)
    }

    /** One request of [show], pending until answered. */
    private class PendingRequest(private val info: ChooserInfo) : ChooserSource {
        override fun chooserInfo(): ChooserInfo = info
    }
}

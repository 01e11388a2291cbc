package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserKind
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserResult
import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserVideoArguments
import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import javafx.collections.ObservableList
import javafx.stage.Window

/**
 * Answers the pending file or directory chooser with paths or a cancel. While a recording runs, it
 * first shows a caption that describes the answer and waits for it to run its course on the clip's
 * clock. It then answers the chooser on the application thread, waits for the application to go idle,
 * and reports the windows that opened or closed.
 */
class AnswerFileChooserTool(
    private val toolRunner: InputContext,
    private val windowLister: WindowRegistry,
    private val modalGate: AccessChecker,
    private val chooserSink: FileChooserHook,
    private val modalWindows: () -> ObservableList<Window>,
    private val runOnAppThread: (Runnable) -> Unit,
    private val workingDirectory: Path,
    // The recording session, if one runs; the answer is captioned only then.
    private val recorder: SessionHolder,
    // The call whose bound the caption has to fit into.
    private val callContext: ThreadCallContext,
    private val boundRunner: GestureRunner,
    private val windowTreeSource: () -> List<WindowInfo>?,
) : Tool2<UiAnswerFileChooserVideoArguments, UiAnswerFileChooserResult> {

    override val name = "ui_answer_file_chooser"

    override val description =
        "Answers the pending file or directory chooser with paths or a cancel, as a user would, and " +
            "reports what followed: windows opened or closed, and the modal window or next chooser " +
            "it stopped at. A chooser is pending when windows.blockedOn.chooser, ui_list_windows' " +
            "chooserInTheWay or a MODAL_BLOCKED names one; otherwise NOT_FOUND. Then waits up to " +
            "2000 ms for the app to go idle, and answers idle, the " +
            "windows showing, and openedWindowTree for a window it opened; an alert's entry carries " +
            "its message, up to 500 characters"

    override val executionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: UiAnswerFileChooserVideoArguments): UiAnswerFileChooserResult {
        // Every argument is checked before anything is shown or answered, so a refused argument
        // leaves the chooser pending and the clip untouched.
        val answer = parseAnswer(arguments)
        val caption = checkCaption(arguments.caption)
        checkCaptionMs(arguments.captionMs)

        // Only while a recording runs is the answer captioned: the caption runs its course on the
        // clip's clock, within the call's bound, before the chooser is answered.
        val session = recorder.activeSession
        // Without a recording the chooser is answered at once on the application thread, with no
        // caption and no chooser to match against.
        val pending = if (session == null) {
            runOnAppThreadAndWait { openChooserHandle(answer, null) }
        } else {
            val call = callContext.getCurrentCall()
                ?: throw IllegalStateException(
                    "tool \"ui_answer_file_chooser\" ran outside a call, so it has no bound to fit its caption into",
                )
            boundRunner.withGesture(call) {
                // A call without a caption gets one built from the answer, such as "Choosing
                // a.txt…" or the cancel text.
                val chooser = awaitCaption(session, call, answer, caption ?: describeAnswer(answer), arguments.captionMs)
                // The chooser seen when the caption started is passed on, so a different chooser
                // pending by now is refused instead of answered.
                runOnAppThreadAndWait { openChooserHandle(answer, chooser) }
            }
        }
        // A wait that fails must not leave the watcher on the window list.
        val idleState = try {
            // The watcher is already listening here, so the wait must stop it on any failure.
            toolRunner.awaitIdle(callContext.getCurrentCall())
        } catch (e: Throwable) {
            // The watcher was started on the application thread, so it is stopped there as well.
            runOnAppThread(Runnable { pending.watcher.stop() })
            throw e
        }

        // The window changes and the opened-window tree are read on the application thread.
        val outcome = runOnAppThreadAndWait {
            // collectResult stops the watcher before reading, so the lists no longer change while
            // the report is built.
            ChooserOutcome(
                changes = collectResult(pending.watcher),
                openedWindows = if (arguments.returnOpenedWindowTree) {
                    toolRunner.windowTree(pending.watcher.addedWindows, emptyList())
                } else {
                    null
                },
            )
        }

        return UiAnswerFileChooserResult(
            answered = true,
            chooser = pending.info,
            windows = outcome.changes,
            idle = idleState.idle,
            pending = if (!idleState.idle) idleState.pending.map { it.toString() } else null,
            openedWindowTree = outcome.openedWindows,
        )
    }

    /** The answer the arguments give: either paths or a cancel, never both and never neither. */
    private fun parseAnswer(arguments: UiAnswerFileChooserVideoArguments): UserResponse {
        val paths = arguments.paths
        // Both given is refused first; a null paths with cancel false gives neither and is refused
        // too.
        return when {
            paths != null && arguments.cancel -> throw ToolErrors.invalid(
                "tool \"ui_answer_file_chooser\" takes either paths or cancel: true, and this call gives both; drop one of them",
            )

            paths == null -> if (arguments.cancel) {
                Cancel.INSTANCE
            } else {
                throw ToolErrors.invalid(
                    "tool \"ui_answer_file_chooser\" needs either paths or cancel: true, and this call gives neither",
                )
            }

            // An empty list is refused rather than answering the chooser with no files.
            paths.isEmpty() -> throw ToolErrors.invalid(
                "the paths argument of tool \"ui_answer_file_chooser\" is empty; give at least one path, or cancel: true",
            )

            else -> PathsAnswer(paths.map(::parsePath))
        }
    }

    /** A path this system accepts, and an absolute one. */
    private fun parsePath(text: String): Path {
        val path = try {
            // Path.of throws InvalidPathException for text this file system cannot parse.
            Path.of(text)
        } catch (e: InvalidPathException) {
            throw ToolErrors.invalid(
                "the path \"$text\" of tool \"ui_answer_file_chooser\" is not a path this system accepts: ${e.reason}",
            )
        }
        // A relative path is refused, never resolved against the working directory.
        if (!path.isAbsolute) {
            throw ToolErrors.invalid(
                "the path \"$text\" of tool \"ui_answer_file_chooser\" is relative, and nothing says what it is " +
                    "relative to: the instance's working directory is $workingDirectory, which is rarely what a " +
                    "caller means; give an absolute path",
            )
        }
        return path
    }

    /** The caption, if given: refused only when it is blank. */
    private fun checkCaption(caption: String?): String? =
        caption?.also {
            // An empty or whitespace-only caption is refused; a null one passes through and gets
            // the default text.
            if (it.isBlank()) throw ToolErrors.invalid(
                "the caption of tool \"ui_answer_file_chooser\" is blank, and a caption shows its text; give the " +
                    "words to show, or leave caption out for one that names the file",
            )
        }

    private fun checkCaptionMs(captionMs: Long) {
        // Zero and negative durations are refused.
        if (captionMs <= 0) throw ToolErrors.invalid(
            "the captionMs $captionMs of tool \"ui_answer_file_chooser\" is not above 0; a caption shows for 1 ms or more",
        )
    }

    /** The caption the answer gets when the call gives none: the files it is answered with, or the cancel. */
    private fun describeAnswer(answer: UserResponse): String = when (answer) {
        is PathsAnswer -> captionFor(answer.paths)
        else -> "Cancelling the file dialog…"
    }

    /**
     * Shows the caption and waits until it has run its course on the clip's clock, then returns the
     * chooser that was pending when the caption started. Fails when the caption cannot fit the call's
     * bound, when the recording has ended, or when the clip time falls behind before the bound runs out.
     */
    private fun awaitCaption(
        session: VideoSession,
        call: ToolCall2,
        answer: UserResponse,
        caption: String,
        captionMs: Long,
    ): ChooserSource {
        // The fit is checked before the caption is shown, so a refusal leaves nothing on the clip.
        checkCaptionFits(captionMs, call)
        // This also builds the request, so a path that does not suit the chooser's kind is refused
        // before any caption shows.
        val chooser = runOnAppThreadAndWait { awaitModalChooser(answer).chooser }
        if (session.getClock() != null) throw recordingEndedError(session)
        // The caption's end on the clip's clock: if showCaption returns 4000 and captionMs is
        // 1500, the frame awaited is at 5500 ms.
        val captionEnd = session.timeline.addCaption(CaptionStyle.BAR, caption, null, FixedDelay(captionMs)) + captionMs
        // The wait is bounded by what is left of the call; null means that time ran out before the
        // clip reached captionEnd.
        return when (session.awaitFrame(captionEnd, call.remainingTime())) {
            is FixedWait -> chooser
            is HoldEnded -> throw recordingEndedError(session)
            null -> throw ToolErrors.invalid(
                "the clip time reached only ${session.currentTime()} ms of the $captionEnd ms at which the caption " +
                    "of tool \"ui_answer_file_chooser\" would have run its course before the call's bound of " +
                    "${call.timeout.toMillis()} ms ran out: the application thread pulsed too seldom for the clip " +
                    "time to keep up with the clock, being busy or stuck; nothing was answered, and the chooser is " +
                    "still pending",
            )
        }
    }

    /**
     * Refuses a caption whose fade-in (150 ms), showing time and the following wait for the
     * application to settle (2000 ms) do not fit what is left of the call's bound.
     */
    private fun checkCaptionFits(captionMs: Long, call: ToolCall2) {
        // For a captionMs of 3000 the call needs 150 + 3000 + 2000 = 5150 ms.
        val neededMs = 150L + captionMs + 2000L
        val remaining = call.remainingTime()
        // The comparison is strict, so a caption that needs exactly the remaining time is refused.
        if (Duration.ofMillis(neededMs) < remaining) return
        val timeoutMs = call.timeout.toMillis()
        // The message names the whole bound when none of it has been used yet.
        val note = if (remaining == call.timeout) {
            "the call's bound of $timeoutMs ms"
        } else {
            "the ${remaining.toMillis()} ms left of the call's bound of $timeoutMs ms"
        }
        throw ToolErrors.invalid(
            "the caption of tool \"ui_answer_file_chooser\" fades in over 150 ms and shows for $captionMs ms, and " +
                "the tool then waits up to 2000 ms for the application to settle, so the call takes up to " +
                "$neededMs ms and does not fit $note; nothing was shown, and the chooser is still pending. Give " +
                "the call a timeoutSeconds of that plus a margin, up to " +
                "${ToolDefinition.maxTimeout.inWholeSeconds}, or a shorter captionMs",
        )
    }

    /** The error for a caption that can never run its course because the recording has ended. */
    private fun recordingEndedError(session: VideoSession): ToolCallException = ToolErrors.invalid(
        "the recording of \"${session.getOutputPath()}\" has ended, so its clip time moves no more and the caption of " +
            "tool \"ui_answer_file_chooser\" can never run its course; nothing was answered, and the chooser is " +
            "still pending. Stop the session with video_stop_session, which answers what became of the clip",
    )

    /**
     * Answers the pending chooser and starts watching the windows. When [captioned] is given, the
     * pending chooser must still be the one the caption described. Runs on the application thread.
     */
    private fun openChooserHandle(answer: UserResponse, captioned: ChooserSource?): PendingChooser {
        // The chooser is read again at answer time; the caption wait may have let it change.
        val handle = awaitModalChooser(answer)
        val current = handle.chooser
        // Identity, not equality: a new chooser with the same kind and title is still refused.
        if (captioned != null && current !== captioned) throw ToolErrors.invalid(
            "the ${captioned.chooserInfo().kind.name} chooser \"${captioned.chooserInfo().title}\" was answered while the " +
                "caption of this call showed, and the ${current.chooserInfo().kind.name} chooser " +
                "\"${current.chooserInfo().title}\" is pending now; nothing was answered, so answer the pending one with another call",
        )
        val request = handle.request
        // The watch starts before the answer, so windows the answer opens at once are caught.
        val watcher = WindowWatcher(modalWindows)
        watcher.start()
        try {
            chooserSink.answer(request)
        } catch (e: Throwable) {
            // A failed answer must not leave the listener on the window list.
            watcher.stop()
            throw e
        }
        return PendingChooser(current.chooserInfo(), watcher)
    }

    /** The pending chooser, once the modal gate lets the answer through, with the request built for it. */
    private fun awaitModalChooser(answer: UserResponse): ChooserHandle {
        modalGate.check(null, AccessMode.ANSWER_CHOOSER)
        // checkNotNull throws IllegalStateException when no chooser is pending after admit
        // returns.
        val chooser = checkNotNull(modalGate.chooserSource()) {
            "the modal gate let the answer through, so a chooser is pending"
        }
        return ChooserHandle(chooser, toRequest(answer, chooser))
    }

    /**
     * The request the chooser takes back: the files to return, or the cancel. Only an OPEN_MULTIPLE
     * chooser takes more than one path, and every path has to suit the chooser's kind.
     */
    private fun toRequest(answer: UserResponse, chooser: ChooserSource): ChooserRequest = when (answer) {
        is PathsAnswer -> {
            val kind = chooser.chooserInfo().kind
            // OPEN, DIRECTORY and SAVE choosers each take exactly one path.
            if (kind != ChooserKind.OPEN_MULTIPLE && answer.paths.size > 1) {
                throw ToolErrors.invalid(
                    "the ${kind.name} chooser \"${chooser.chooserInfo().title}\" takes one path, and this call gives " +
                        "${answer.paths.size}; only an OPEN_MULTIPLE chooser takes more",
                )
            }
            // Every path is checked; the first that fails refuses the whole answer.
            for (path in answer.paths) {
                checkPath(path, kind, chooser.chooserInfo().title)
            }
            PathsRequest(answer.paths.map { it.toFile() })
        }
        else -> CancelRequest
    }

    /**
     * A path the chooser's kind can return: an open chooser takes an existing file, a directory
     * chooser an existing directory, and a save chooser a file to write in an existing directory.
     */
    private fun checkPath(path: Path, kind: ChooserKind, title: String) {
        when (kind) {
            ChooserKind.OPEN, ChooserKind.OPEN_MULTIPLE -> {
                // The directory check comes first so a directory gets its own message rather than
                // a not-found error.
                if (Files.isDirectory(path)) throw ToolErrors.invalid(
                    "the path \"$path\" is a directory, and the ${kind.name} chooser \"$title\" asks for a file",
                )
                if (!Files.exists(path)) throw missingPathError(path, "file", kind, title)
            }

            ChooserKind.DIRECTORY -> {
                if (Files.isRegularFile(path)) throw ToolErrors.invalid(
                    "the path \"$path\" is a file, and the ${kind.name} chooser \"$title\" asks for a directory",
                )
                if (!Files.exists(path)) throw missingPathError(path, "directory", kind, title)
            }

            ChooserKind.SAVE -> {
                // An existing file is accepted for a save; only its directory has to exist.
                if (Files.isDirectory(path)) throw ToolErrors.invalid(
                    "the path \"$path\" is a directory, and the ${kind.name} chooser \"$title\" asks for a file to write",
                )
                val parent = path.parent
                // A path with no parent skips the directory check.
                if (parent != null && !Files.isDirectory(parent)) {
                    throw ToolCallException(
                        "the directory \"$parent\" of the path \"$path\" does not exist, and the ${kind.name} " +
                            "chooser \"$title\" can only save into one that does",
                        JsonCodec.encode(
                            NotFound.serializer(),
                            NotFound(selector = parent.toString(), candidates = parent.existingAncestors()),
                        ),
                    )
                }
            }
        }
    }

    /** The not-found error for a path that does not exist, with its closest existing ancestor. */
    private fun missingPathError(path: Path, what: String, kind: ChooserKind, title: String): ToolCallException =
        ToolCallException(
            "no $what exists at \"$path\", and the ${kind.name} chooser \"$title\" can only return one that does",
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = path.toString(), candidates = path.existingAncestors()),
            ),
        )

    /** The closest enclosing directory of [this] that exists, if any. */
    private fun Path.existingAncestors(): List<String> =
        generateSequence(parent) { it.parent }.firstOrNull(Files::exists)?.let { listOf(it.toString()) }.orEmpty()

    /** Stops the watch and reports the windows that came and went while it ran. */
    private fun collectResult(watcher: WindowWatcher): WindowsChanged {
        watcher.stop()
        val block = modalGate.currentBlock()
        return WindowsChangedFactory.create(
            windowLister,
            watcher.addedWindows,
            windowLister::describe,
            watcher.removedWindows.map { windowLister.describe(it) },
            (block as? ModalWindowWaiter)?.window?.takeIf(watcher::containsAddedWindow),
            (block as? ChooserWaiter)?.request?.chooserInfo(),
            modalGate.modalWindow(),
            windowTreeSource(),
        )
    }

    /**
     * Runs [block] on the application thread and blocks this thread until it is done, rethrowing
     * what the block threw.
     */
    private fun <T> runOnAppThreadAndWait(block: () -> T): T {
        val done = CompletableFuture<T>()
        try {
            runOnAppThread(
                Runnable {
                    try {
                        done.complete(block())
                    } catch (e: Throwable) {
                        done.completeExceptionally(e)
                    }
                },
            )
        } catch (e: IllegalStateException) {
            // Only a refusal to schedule is mapped here; what the block throws arrives through the
            // future.
            throw ToolErrors.error(
                "the application thread takes no more work, so tool \"ui_answer_file_chooser\" cannot reach the chooser",
            )
        }
        return try {
            done.get()
        } catch (e: InterruptedException) {
            // The interrupt flag is restored before rethrowing, so callers further up still see
            // it.
            Thread.currentThread().interrupt()
            throw e
        } catch (e: ExecutionException) {
            // The block's own exception is rethrown unwrapped, so tool errors reach the caller as
            // thrown.
            throw e.cause ?: e
        }
    }

    companion object ChooserCaptions {
        /** The caption for an answer with [paths]: the first file's name, and how many more there are. */
        fun captionFor(paths: List<Path>): String {
            require(paths.isNotEmpty()) {
                "a caption that names the files chosen needs at least one path"
            }
            // A root path has no file name, so the whole path is shown instead.
            val firstName = paths.first().fileName?.toString() ?: paths.first().toString()
            val more = paths.size - 1
            // Three paths starting with a.txt give "Choosing a.txt and 2 more files…".
            return when (more) {
                0 -> "Choosing ${firstName}…"
                1 -> "Choosing $firstName and 1 more file…"
                else -> "Choosing $firstName and $more more files…"
            }
        }
    }
}

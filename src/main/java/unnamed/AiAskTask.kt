/*
 * Runs one AI request as a JavaFX Task and streams the reply into a conversation, mirroring
 * progress in the chat view. call runs runStreaming, which blocks on a coroutine Job while it
 * collects events from a tool-loop chat and passes each one to the progress tracker. Streamed text
 * is throttled and coalesced through an atomic pending snapshot that is drawn on the FX thread,
 * while a conversation event redraws the whole view. View updates are skipped once the task is
 * cancelled or when another conversation is current.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javafx.application.Platform
import javafx.concurrent.Task
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import org.apache.logging.log4j.LogManager

internal abstract class AiAskTask(private val app: AiSession, val conversation: Conversation) : Task<Unit>() {

    private val renderer = StreamingHistory(conversation as MessageHistory)
    private val progressTracker = StreamProgressTracker(conversation as MessageHistory)
    private val summary = app.chatView().reasoningSummary()
    private val pendingSnapshot = AtomicReference<ProgressSnapshot?>()

    @Volatile
    private var job: Job? = null

    init {
        app.chatView().reset()
        showConversation()
    }

    private fun showConversation(update: (String) -> String = { "" }) {
        if (isCancelled || conversation !== app.currentConversation()) return
        app.chatView().update(update)
    }

    /**
     * Taking and clearing the snapshot in one step means only the newest one is drawn. If the
     * conversation already holds more messages than the snapshot counted, the live reasoning block
     * is replaced by an empty update.
     */
    private fun flushPending() {
        val snapshot = pendingSnapshot.getAndSet(null) ?: return
        showConversation { preferExisting ->
            if (conversation.messages().size > snapshot.messageCount) {
                ""
            } else {
                ChatHtmlRenderer.renderReasoningLive(
                    snapshot.thinking, snapshot.text, snapshot.messageCount, summary, preferExisting
                )
            }
        }
    }

    protected open fun runStreaming() {
        val streamingJob = Job().also { job = it }
        var nextRefreshAt = System.currentTimeMillis()
        runBlocking(streamingJob) {
            val provider = AiProviderRegistry.selectedProvider
            val response = streamResponse(provider, renderer)
            response.collect { event ->
                ensureActive()
                when (progressTracker.handleEvent(event)) {
                    ResponseKind.STREAMED_TEXT -> {
                        // Throttles redraws: with the last refresh at 1000 ms, an event at 1150 is
                        // skipped and an event at 1201 stores a snapshot.
                        if (System.currentTimeMillis() > nextRefreshAt + 200) {
                            // getAndSet returns the previous snapshot, so runLater is queued only
                            // when none was pending. A burst of events therefore leads to one
                            // flushPending that draws the latest text.
                            pendingSnapshot.getAndSet(
                                ProgressSnapshot(
                                    progressTracker.thinking, progressTracker.text, progressTracker.messageCount
                                )
                            ) ?: Platform.runLater { flushPending() }
                            nextRefreshAt = System.currentTimeMillis()
                        }
                    }

                    ResponseKind.CONVERSATION -> {
                        // Clearing the snapshot makes any flush that is already queued return
                        // early, so it cannot draw stale partial text over the full redraw.
                        pendingSnapshot.set(null)
                        Platform.runLater {
                            showConversation()
                        }
                    }

                    ResponseKind.NOTHING -> {}
                }
            }
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // Stops the renderer before the Task itself changes state.
        renderer.cancel()
        return super.cancel(mayInterruptIfRunning)
    }

    override fun cancelled() {
        super.cancelled()
        // Cancelling the Job makes ensureActive throw inside collect, which ends runBlocking in
        // runStreaming.
        job?.cancel()
    }

    private suspend fun streamResponse(provider: AiProvider, historyProvider: MessageHistory) = let {
        val requestConfig = AiProviders.INSTANCE.buildRequestConfig(provider)
        val taskRunner = AiToolServices.taskRunner
        // The task runner's callTool is passed in as the tool handler. Whether tool results stay
        // in the history follows the tool-history setting.
        ToolLoopChat(provider, taskRunner::callTool, 20, AiToolServices.toolOptions).stream(
            requestConfig, historyProvider, keepIfToolCalled(
                historyProvider, AiSettings.toolHistoryEnabled().value(), taskRunner.specs
            )
        )
    }

    override fun succeeded() {
        // The chat view is finished only when the tracker reports the stream as complete.
        if (progressTracker.isFinished) {
            app.chatView().finish(conversation as MessageHistory)
        }
        showConversation()
    }

    override fun failed() {
        // Cancellations are ignored. A missing-settings failure opens the settings, and any other
        // failure is logged and rendered as an error.
        val failure = exception ?: return
        when (failure) {
            is CancellationException -> {}

            is SettingsRequiredException -> app.settings()

            else -> {
                log.error(failure) { describeFailure() }
                showConversation { preferExisting -> ChatHtmlRenderer.renderError(failure, preferExisting) }
            }
        }
    }

    public override fun call() {
        runStreaming()
    }

    protected companion object {
        private val log = AppLog(LogManager.getLogger(loggerTarget(Companion::class.java)))

        /** Describes the failing request for the log: the provider in use and its request config. */
        private fun describeFailure(): String {
            val provider = AiProviderRegistry.selectedProvider
            // If building the config fails, that failure is logged as text so the log line is
            // still written.
            val config = try {
                AiProviders.INSTANCE.buildRequestConfig(provider).describe()
            } catch (e: Exception) {
                e.toString()
            }
            return "AI ask task failed; provider=[${ClassNames.nameOf(provider.javaClass)}], " +
                    "config=[$config]"
        }
    }
}

package unnamed

import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import javafx.application.Platform

object AiToolServices {
    /** Creates the tool executor backed by daemon worker threads and the JavaFX UI thread. */
    private fun createTaskRunner(): ToolExecutor2 {
        // Numbers worker threads in creation order: ai-tool-1, ai-tool-2, and so on.
        val workerIndex = AtomicInteger()

        // Daemon threads do not keep the JVM running once the application exits.
        fun newDaemonThread(runnable: Runnable): Thread = Thread(runnable, "ai-tool-${workerIndex.incrementAndGet()}").apply { isDaemon = true }

        // Cached pool: each task gets an idle thread or a new one, so tool calls never queue
        // behind each other.
        val workerPool = Executors.newCachedThreadPool(::newDaemonThread)
        // One daemon thread runs every timeout task; the Duration is passed on as whole
        // milliseconds.
        val timeoutScheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "ai-tool-call-timeout").apply { isDaemon = true }
        }
        // UI tasks go through Platform.runLater onto the JavaFX thread; the call context ignores
        // its argument.
        val taskRunner = ToolRunner2(
            uiThreadDispatcher = { task ->
                Platform.runLater(task)
            },
            workerExecutor = { task ->
                workerPool.execute(task)
            },
            timeoutScheduler = { timeout, task ->
                timeoutScheduler.schedule(task, timeout.toMillis(), TimeUnit.MILLISECONDS)
            },
            callContext = ThreadCallContext { _ -> }
        )
        taskRunner.complete()
        return ToolExecutor2(ToolExecutor2.defaultTools(), taskRunner, System::nanoTime)
    }

    /** Logger passed to the stores and providers. */
    val logger: AiLogger = NullLogger

    /**
     * One settings store is shared by every store and provider below.
     */
    private val settings = AiSettingsStore(AppNetwork.httpClient())

    val chatStore = ChatStore(settings, AppNetwork.json(), logger)

    val providerStore = ProviderStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val attachmentStore = AttachmentStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val toolStore = ToolStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val commandStore = CommandStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val sessionStore = SessionStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val historyStore = HistoryStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val fallbackProvider = FallbackAiProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val eventStore = EventStore(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    /**
     * Also the provider AiProviderRegistry falls back to when no stored label matches.
     */
    val remoteProvider = RemoteProvider(RemoteEndpoints.defaultEndpoint(), settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    /** Generates random UUID strings. */
    val idGenerator: () -> String = ::generateId

    /**
     * Timestamps use the system default zone; session ids are random UUIDs.
     */
    val conversationStore = ConversationStore(AppContext.dataDir(), ZoneId.systemDefault(), logger, ::generateSessionId)
    val fileStore = FileStore(AppContext.dataDir(), conversationStore)

    /**
     * Synchronized lazy: the executor and its thread pools are created once, on the first read of
     * taskRunner.
     */
    private val runnerHolder = lazy(::buildRunner)

    /** The shared tool executor, created on first use. */
    val taskRunner: ToolExecutor2 get() = runnerHolder.value

    private fun generateId(): String = UUID.randomUUID().toString()

    private fun generateSessionId(): String = UUID.randomUUID().toString()

    private fun buildRunner(): ToolExecutor2 = createTaskRunner()
}

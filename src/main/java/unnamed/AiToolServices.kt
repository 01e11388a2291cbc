/*
 * Holds the application's shared AI services as a singleton: one settings store on the shared HTTP
 * client, one instance of each provider built on it, conversation and file stores under the data
 * directory, UUID generators and a tool executor. Properties initialize top to bottom, so anything
 * passed to a later constructor must be declared above it. The tool executor is created lazily, on
 * the first access of taskRunner. Its runner sends UI tasks to the JavaFX thread, other tasks to a
 * cached daemon pool and timeout tasks to a single scheduler thread.
 */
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
        // A shared counter gives concurrently created threads distinct names, starting at
        // ai-tool-1.
        val workerIndex = AtomicInteger()

        // Daemon threads keep idle workers from holding the JVM open at exit.
        fun newDaemonThread(runnable: Runnable): Thread = Thread(runnable, "ai-tool-${workerIndex.incrementAndGet()}").apply { isDaemon = true }

        val workerPool = Executors.newCachedThreadPool(::newDaemonThread)
        // Timeouts are scheduled in milliseconds, so any finer part of a timeout is dropped.
        val timeoutScheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "ai-tool-call-timeout").apply { isDaemon = true }
        }
        val taskRunner = ToolRunner2(
            syncRunner = { task ->
                Platform.runLater(task)
            },
            asyncRunner = { task ->
                workerPool.execute(task)
            },
            starter = { timeout, task ->
                timeoutScheduler.schedule(task, timeout.toMillis(), TimeUnit.MILLISECONDS)
            },
            threadContext = ThreadCallContext { _ -> }
        )
        taskRunner.complete()
        return ToolExecutor2(ToolsFactory.createTools(), taskRunner, System::nanoTime)
    }

    /** Logger passed to the stores and providers. */
    val logger: AiLogger = NullLogger

    private val settings = AiSettingsStore(AppNetwork.httpClient())

    val chatStore = AzureProvider(settings, AppNetwork.json(), logger)

    val providerStore = OpenAiProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val attachmentStore = OpenAiCompatibleProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val toolStore = AnthropicProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val commandStore = MistralProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val sessionStore = GeminiProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val historyStore = GrokProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val fallbackProvider = OllamaProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val eventStore = OpenRouterProvider(settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    val remoteProvider = RemoteProvider(RemoteEndpoints.defaultEndpoint(), settings, AppNetwork.httpClient(), AppNetwork.json(), logger)

    /** Generates random UUID strings. */
    val idGenerator: () -> String = ::generateId

    val conversationStore = ConversationStore(AppContext.dataDir(), ZoneId.systemDefault(), logger, ::generateSessionId)
    /**
     * Built from conversationStore, so it must stay declared after it.
     */
    val fileStore = FileStore(AppContext.dataDir(), conversationStore)

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls build only one executor,
     * and no worker threads start until then.
     */
    private val runnerHolder = lazy(::buildRunner)

    /** The shared tool executor, created on first use. */
    internal val taskRunner: ToolExecutor2 get() = runnerHolder.value

    /** How ToolLoopChat runs the tool calls; the calls of one answer run one after another. */
    val toolOptions = ToolOptions()

    private fun generateId(): String = UUID.randomUUID().toString()

    private fun generateSessionId(): String = UUID.randomUUID().toString()

    private fun buildRunner(): ToolExecutor2 = createTaskRunner()
}

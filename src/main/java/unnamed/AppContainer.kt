/*
 * Assembles the application's object graph as a single Kotlin object whose properties are built
 * once, top to bottom, when the object is first touched. Most collaborators get function
 * references or lambdas rather than values, so windows, scenes, sessions and settings are read at
 * call time, not captured at startup. Tool calls enter through toolCallSource, which routes each
 * call to gesture and overlay handling, and tool calls are scheduled through ToolRunner2 onto the
 * FX thread, a cached daemon pool or a scheduled daemon thread. The chain ends in reportService,
 * whose factory wires environment, storage, clock, server creation and exit handling into
 * ReportServiceBuilder.
 */
package unnamed

import com.alravia.common.logging.log4j2_plugins.in_memory_appender.InMemoryAppender
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.schema.Project
import java.io.File
import java.nio.file.Path
import java.time.Duration
import java.time.Instant
import java.time.InstantSource
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javafx.application.Platform
import javafx.collections.ObservableList
import javafx.scene.Scene
import javafx.stage.Window
import kotlin.system.exitProcess

object AppContainer {

    /**
     * Must stay above windowRegistry. Object properties initialize in declaration order, so moving
     * it below would hand WindowRegistry an uninitialized reference.
     */
    private val windowsSupplier: () -> List<Window> = ::getWindowList

    val windowRegistry = WindowRegistry(windowsSupplier)

    private val windowsObservableSupplier: () -> ObservableList<Window> = ::getWindowsObservable

    val clockSource = FileChooserHook()

    /**
     * The lambda resolves gestureRunner and overlayController only when a call is dispatched, so
     * those later properties are initialized by the time it runs.
     */
    private val toolCallSource = ThreadCallContext { call: ToolCall2 -> dispatch(call) }

    private val openItemsSupplier: () -> List<WindowInfo>? = ::collectItems

    private val actionContextSupplier: () -> ActionContext = ::createPanelModel

    private val accessChecker = AccessChecker(windowRegistry, ::getSettings)

    /**
     * Declared before recordingRegistry and sessionHolder for the same ordering reason as
     * windowsSupplier.
     */
    private val addShutdownHookFn: (Thread) -> Unit = { t -> addShutdownHook(t) }

    private val recordingRegistry = RecordingRegistry(addShutdownHookFn)

    private val sessionHolder = SessionHolder(addShutdownHookFn)

    private val overlayController = OverlayController(sessionHolder)

    private val cellLocator = CellLocator(::describeObject)

    private val clickAddressResolver = ClickAddressResolver()

    /**
     * The single writer thread keeps records in submission order, and windowRegistry::idOf lets
     * records refer to windows by registry id.
     */
    private val recordingSink = RecordingSink(
        ::getUnaddressedControlsPath,
        Executors.newSingleThreadExecutor(::newUnaddressedControlsThread),
        windowRegistry::idOf,
    )

    private val addressResolver = AddressResolver(
        windowRegistry,
        accessChecker,
        cellLocator,
        clickAddressResolver,
        recordingSink::record,
    )

    private val nodePathBuilder = NodePathBuilder(addressResolver)

    private val nodeScanner = NodeScanner(nodePathBuilder, windowRegistry, recordingSink::record)

    private val nodeSearch = NodeSearch(nodeScanner)

    private val clickTargeting = ClickTargeting(windowRegistry, ::boundsAcrossPulses)

    private val editorActions = EditorActions()

    /**
     * macOS uses the Command (META) modifier for shortcuts. Every other platform gets CTRL.
     */
    private val fallbackInput = FallbackInput(if (PlatformUtil.isMacOs()) Modifier.META else Modifier.CTRL)

    private val gestureRunner = GestureRunner(PulseSource, System::nanoTime, ::awaitPlayback)

    private val targetResolver = TargetResolver(windowRegistry, clickTargeting, fallbackInput)

    private val inputDispatcher = InputDispatcher(fallbackInput, ::createController)

    private val taskSpecSupplier: () -> TaskSpec = ::createSession

    /**
     * Bound to one AppExit instance, which receives three steps: platform exit, hard process exit
     * and a configured sleep.
     */
    private val exitFn = AppExit(::exitPlatform, ::haltJvm, ::sleepConfigured)::exit

    private val connectFn = Connector(Codec(Codec.defaults())::encode)::connect

    private val encoderPath: () -> Path? = ::getEncoderPath

    private val encoderListingSupplier = ::getEncoderListing

    private val appVersionSupplier: () -> String = ::getAppVersion

    private val preflightFn = Preflight::run

    private val diagnosticsFn = Diagnostics::report

    private val propertySetter: (String, String) -> Unit = { property, value -> setSystemProperty(property, value) }

    private val encoderActivator = FfmpegSetup::activate

    private val bannerFn = Banner::show

    private val environmentSupplier: () -> Map<String, String> = ::getEnvironment

    private val userHomeSupplier: () -> String = ::getUserHome

    private val tempStorageSupplier = ::getTempStorage

    private val instantSource: InstantSource = InstantSource.system()

    private val nanoSupplier: (Long) -> Instant = { epochNano -> toInstant(epochNano) }

    /**
     * Single-threaded, so scheduled timeouts run one at a time in deadline order.
     */
    private val scheduledRunner: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(::newCallTimeoutThread)

    /**
     * Shared by every thread the cached pool creates, so tool thread names stay unique across the
     * process.
     */
    private val threadCounter = AtomicInteger()

    /**
     * Threads are created on demand and reused while idle. Because they are daemons, they do not
     * keep the JVM alive.
     */
    private val cachedExecutor: ExecutorService = Executors.newCachedThreadPool(::newToolThread)

    private val backgroundRunner: (Runnable) -> Unit = { runnable -> runInBackground(runnable) }

    private val delayedRunner: (Duration, Runnable) -> Unit = { duration, runnable -> scheduleAfter(duration, runnable) }

    private val schedulerSupplier: () -> ToolRunner2 = ::createUiScheduler

    private val activeSceneSupplier: () -> OfferHost? = ::getProjectScene

    private val renderSupplier: () -> ScreenCapturer = ::createRenderer

    /**
     * The Boolean says whether an encoder is available, and the task is passed into the catalog
     * unchanged.
     */
    private val recordingStarter: (Boolean, () -> Unit) -> ToolCatalog = { encoderAvailable, task ->
        createAppModel(encoderAvailable, task)
    }

    private val toolCallLogger = ToolCallRecorder(::getToolCallsPath)::record

    private val reportBuilderFn: (List<ToolDefinition>, ToolRunner2) -> ToolServer = { windows, scheduler ->
        createReportSession(windows, scheduler)
    }

    private val pulseReporter: (PulseRun, ToolServer) -> PulseReport = { run, session ->
        createPulseReport(run, session)
    }

    /**
     * Bound to one ServerFactory instance, so every server it creates shares the same scheduler
     * supplier, exit function and report builders.
     */
    private val serverFactory =
        ServerFactory(schedulerSupplier, recordingStarter, exitFn, reportBuilderFn, pulseReporter)::create

    private val appFactory: (Map<String, String>, List<*>) -> ReportService = { environment, arguments ->
        buildReportService(environment, arguments)
    }

    /**
     * The only public product of the graph besides windowRegistry and clockSource. Its factory
     * runs buildReportService with the environment and argument list.
     */
    val reportService = ReportServiceProvider(environmentSupplier, appFactory)

    private fun getWindowList() = Window.getWindows().toList()

    private fun getWindowsObservable() = Window.getWindows()

    private fun isEncoderAvailable() = FfmpegSetup.isEncoderAvailable()

    /**
     * The idle check runs before the overlay sees the call, so the overlay is updated only after
     * that check returns.
     */
    private fun dispatch(call: ToolCall2) {
        gestureRunner.requireIdle(call)
        overlayController.onToolCall(call)
    }

    /**
     * Returns null, not an empty list, when no session is active. Otherwise the active session
     * filters the full registry inventory.
     */
    private fun collectItems(): List<WindowInfo>? {
        val session = sessionHolder.activeSession ?: return null
        return session.filterWindows(windowRegistry.inventory())
    }

    private fun getActiveWindow(): Window? = accessChecker.activeWindow()

    /**
     * Builds a fresh context on each call. The suppliers inside it read the current call, open
     * items and active window lazily.
     */
    private fun createPanelModel(): ActionContext = ActionContext(
        windowRegistry,
        windowsObservableSupplier,
        Platform::runLater,
        clockSource::get,
        toolCallSource::getCurrentCall,
        openItemsSupplier,
        ::getActiveWindow,
    )

    /**
     * Reads its value from clockSource each time it is invoked, so AccessChecker always sees the
     * current value.
     */
    private fun getSettings() = clockSource.get()

    private fun addShutdownHook(thread: Thread) { Runtime.getRuntime().addShutdownHook(thread) }

    /**
     * Null when ProjectConfig is disabled. Otherwise the file sits in the application directory.
     */
    private fun getUnaddressedControlsPath(): Path? =
        if (ProjectConfig.isEnabled()) AppDirs.appDir().toPath().resolve("unaddressed-controls.jsonl") else null

    /**
     * The daemon flag lets the JVM exit even if records are still queued.
     */
    private fun newUnaddressedControlsThread(runnable: Runnable) =
        Thread(runnable, "puppet-unaddressed-controls").apply { isDaemon = true }

    private fun createController(): HumanInput? =
        HumanInput.create(sessionHolder, fallbackInput, gestureRunner, targetResolver, toolCallSource)

    /**
     * Truncates to whole milliseconds. For example, a 1.5 ms duration sleeps 1 ms, and anything
     * under 1 ms sleeps 0.
     */
    private fun sleepFor(duration: Duration) { duration.toMillis().let { Thread.sleep(it) } }

    /**
     * The final no-op callback means TaskSpec gets nothing to run at that hook.
     */
    private fun createSession(): TaskSpec = TaskSpec(
        windowRegistry,
        Platform::runLater,
        System::nanoTime,
        { duration: Duration -> sleepFor(duration) },
        { },
    )

    private fun exitPlatform() { Platform.exit() }

    /**
     * Terminates the JVM with status 0 and does not return.
     */
    private fun haltJvm() { exitProcess(0) }

    /**
     * The delay comes from AppExit.exitDelay, truncated to whole milliseconds.
     */
    private fun sleepConfigured() { Thread.sleep(AppExit.exitDelay.inWholeMilliseconds) }

    private fun getEncoderPath(): Path? = FfmpegSetup.ffmpegPath()

    private fun getEncoderListing() = FfmpegSetup.encoderListing()

    private fun getAppVersion(): String = AppInfo.get().build().version()

    private fun setSystemProperty(property: String, value: String) { System.setProperty(property, value) }

    private fun getEnvironment(): Map<String, String> = System.getenv()

    private fun getUserHome(): String = System.getProperty("user.home")

    private fun getTempStorage() = TempStorageProvider.get()

    private fun toInstant(epochNano: Long): Instant = SessionClock.instantOf(epochNano)

    private fun newCallTimeoutThread(runnable: Runnable) = Thread(runnable, "puppet-call-timeout").apply { isDaemon = true }

    /**
     * Numbering starts at 1, giving names such as puppet-tool-1 and puppet-tool-2 in creation
     * order.
     */
    private fun newToolThread(runnable: Runnable) = Thread(runnable, "puppet-tool-" + threadCounter.incrementAndGet()).apply { isDaemon = true }

    private fun runInBackground(runnable: Runnable) { cachedExecutor.execute(runnable) }

    /**
     * Delays are truncated to millisecond precision before scheduling.
     */
    private fun scheduleAfter(duration: Duration, runnable: Runnable) { scheduledRunner.schedule(runnable, duration.toMillis(), TimeUnit.MILLISECONDS) }

    private fun runOnUiThread(runnable: Runnable) { Platform.runLater(runnable) }

    /**
     * Routes UI work through Platform.runLater, background work to the cached pool, and delayed
     * work to the timeout thread. toolCallSource is passed along so the current call can be
     * tracked.
     */
    private fun createUiScheduler(): ToolRunner2 = ToolRunner2(
        { runnable: Runnable -> runOnUiThread(runnable) },
        backgroundRunner,
        delayedRunner,
        toolCallSource,
    )

    /**
     * The safe cast yields null both when no scene is tracked and when the scene is not an
     * OfferHost.
     */
    private fun getProjectScene(): OfferHost? = SceneTracker.currentScene() as? OfferHost

    private fun createRenderer(): ScreenCapturer =
        FallbackScreenCapturer(PrimaryScreenGeometryReference.INSTANCE, ScreenRobotCapturer(), ColorConverter())

    private fun encodeWith(path: Path, recording: Recording): Recorder = FfmpegEncoders.open(path, recording)

    /**
     * Fails with IllegalStateException when no encoder path is known. Spooled recordings go
     * through ChunkedEncoders, which opens an ffmpeg encoder on demand from the same path and gets
     * a no-op final callback. Other recordings are encoded directly.
     */
    private fun encodeRecording(recording: Recording): Recorder {
        val path = encoderPath() ?: error("no ffmpeg was verified at startup, so nothing can encode a recording")
        return if (recording.isSpooled) ChunkedEncoders.open(recording, { encodeWith(path, recording) }, { })
        else FfmpegEncoders.open(path, recording)
    }

    private fun getLogEvents() = InMemoryAppender.INSTANCE.jsonEvents

    private fun getCurrentScene(): Scene? = SceneTracker.currentScene()

    private fun createProjectScene(project: Project, window: Window?): OfferHost = OfferHost.create(project, window)

    /**
     * Any null along the scene, workspace or layout chain yields null. Otherwise it returns the
     * first CodeEditor the search finds.
     */
    private fun getSelectedItem(): CodeEditor? =
        activeSceneSupplier()?.workspace()?.layout()?.findAll(CodeEditor::class.java, true)?.firstOrNull()

    /**
     * Same lookup chain, but returns the diagram of the first DiagramContainer, or null.
     */
    private fun getSelectedFirstNode() =
        activeSceneSupplier()?.workspace()?.layout()?.findAll(DiagramContainer::class.java, true)?.firstOrNull()?.diagram

    /**
     * getMethod throws NoSuchMethodException if openProjectFile is not a public method of
     * OfferHost. A missing annotation means the action is always allowed, and otherwise Licensing
     * decides from the annotation value.
     */
    private fun isOpenProjectAllowed(): Boolean {
        val method = OfferHost::class.java.getMethod("openProjectFile")
        val annotation = method.getAnnotation(RequiresFeature::class.java) ?: return true
        return Licensing.allows(annotation.value)
    }

    /**
     * Reads the app version at creation time. Elapsed time comes from System.nanoTime, and every
     * tool call is passed to the recorder bound in toolCallLogger.
     */
    private fun createReportSession(windows: List<ToolDefinition>, scheduler: ToolRunner2): ToolServer = ToolServer(
        appVersionSupplier(),
        windows,
        scheduler,
        instantSource,
        { System.nanoTime() },
        toolCallLogger,
    )

    private fun createPulseReport(run: PulseRun, session: ToolServer): PulseReport = PulseReport(
        run.name,
        run.version,
        run.title,
        run.description,
        session,
        run.options,
    )

    /**
     * Called anew for each catalog. renderSupplier() builds a fresh capturer each time, and the
     * working directory is resolved to an absolute path at call time. The constant false supplier
     * and the no-op two-argument callback fix those hooks as inactive.
     */
    private fun createAppModel(encoderAvailable: Boolean, task: () -> Unit): ToolCatalog = ToolCatalog(
        encoderAvailable,
        task,
        ToolDefinition.defaultTimeout,
        { _, _ -> },
        windowRegistry,
        windowsSupplier,
        actionContextSupplier,
        accessChecker,
        clockSource,
        windowsObservableSupplier,
        addressResolver,
        clickAddressResolver,
        nodePathBuilder,
        editorActions,
        nodeScanner,
        nodeSearch,
        inputDispatcher,
        clickTargeting,
        recordingRegistry,
        { recording: Recording -> encodeRecording(recording) },
        DaemonThreads::startDaemon,
        PulseSource,
        renderSupplier(),
        PngWriterReference.INSTANCE,
        taskSpecSupplier,
        ::getLogEvents,
        instantSource,
        ::getCurrentScene,
        ProjectSilentLoader.INSTANCE,
        { project: Project, window: Window? -> createProjectScene(project, window) },
        ::getSelectedFirstNode,
        ::getSelectedItem,
        activeSceneSupplier,
        { activeSceneSupplier()?.project?.name },
        { false },
        appVersionSupplier,
        Platform::runLater,
        System::nanoTime,
        { duration: Duration -> sleepFor(duration) },
        Path.of("").toAbsolutePath(),
        sessionHolder,
        encoderListingSupplier,
        SessionGuard(),
        CursorDriver(),
        if (PlatformUtil.isMacOs()) Platform2.MAC else Platform2.LINUX,
        toolCallSource,
        gestureRunner,
        targetResolver,
        openItemsSupplier,
        ::isOpenProjectAllowed,
        recordingSink::record,
    )

    /**
     * Same switch as the unaddressed-controls log: null when ProjectConfig is disabled, otherwise
     * a file in the application directory.
     */
    private fun getToolCallsPath(): Path? =
        if (ProjectConfig.isEnabled()) AppDirs.appDir().toPath().resolve("tool-calls.jsonl") else null

    /**
     * Resolves the per-user report directory from the application root and user.home, then builds
     * a SessionClock over that directory. Each call creates new storage, clock and builder
     * instances.
     */
    private fun buildReportService(environment: Map<String, String>, arguments: List<*>): ReportService {
        val baseDir = AppPaths.root()
        val reportDir = AppPaths.forUser(baseDir, userHomeSupplier())
        val storage = tempStorageSupplier()
        val clock = SessionClock(reportDir, nanoSupplier, instantSource)
        return ReportServiceBuilder(
            environment,
            arguments,
            storage,
            reportDir,
            clock,
            connectFn,
            serverFactory,
            preflightFn,
            diagnosticsFn,
            propertySetter,
            encoderActivator,
            bannerFn,
            addShutdownHookFn,
        ).build()
    }

}

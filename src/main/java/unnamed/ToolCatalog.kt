/*
 * Builds the set of tool definitions a client can call and wires each tool to the collaborators
 * passed into the constructor. A few helpers are created first and shared by several tools. Those
 * helpers feed baseTools, and baseTools feeds the public tools list. When videoEnabled is true,
 * some tools get longer descriptions, the file chooser and screenshot tools take their video
 * arguments directly, and the session tools from videoTools are appended. When it is false, every
 * base tool loses its VideoOnly parts. Property initializers run top to bottom, so the helpers
 * must stay above baseTools, and baseTools above tools.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotArguments
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.store.ProjectLoader
import java.io.File
import java.nio.file.Path
import java.time.InstantSource
import javafx.collections.ObservableList
import javafx.scene.Scene
import javafx.scene.image.WritableImage
import javafx.stage.Window
import kotlin.time.Duration

/**
 * Each constructor parameter is either a shared object or a function that tools call later.
 * idleMonitor is also invoked during construction, by baseTools and by every inputContext call, so
 * it must already return a usable value when the catalog is created.
 */
class ToolCatalog(
    private val videoEnabled: Boolean,
    private val exitApplication: () -> Unit,
    private val exitTimeout: Duration,
    private val haltProcess: (Int, Duration) -> Unit,
    private val windowTracker: WindowRegistry,
    private val popupWindows: () -> List<Window>,
    private val recordingActive: () -> ActionContext,
    private val fxThread: AccessChecker,
    private val fileChooserHook: FileChooserHook,
    private val fileChooserStage: () -> ObservableList<Window>,
    private val resolver: AddressResolver,
    private val diagrams: ClickAddressResolver,
    private val actions: NodePathBuilder,
    private val editors: EditorActions,
    private val sceneGraphWriter: NodeScanner,
    private val nodeQuery: NodeSearch,
    private val robot: InputDispatcher,
    private val cursorMover: ClickTargeting,
    private val recorder: RecordingRegistry,
    private val encoderFactory: (Recording) -> Recorder,
    private val startEncoder: (String, Runnable) -> Awaitable,
    private val encoderSettings: Observable,
    private val frameGrabber: ScreenCapturer,
    private val writeImage: (WritableImage, Path) -> Boolean,
    private val idleMonitor: () -> TaskSpec,
    private val logFile: () -> List<String>,
    private val clock: InstantSource,
    private val currentProjectFile: () -> Scene?,
    private val openProject: (Scene, File) -> ProjectLoader,
    private val saveProject: (Project, Window?) -> OfferHost,
    private val diagramLayouts: () -> DiagramNode?,
    private val sqlEditors: () -> CodeEditor?,
    private val activeConnection: () -> OfferHost?,
    private val projectName: () -> String?,
    private val projectModified: () -> Boolean,
    private val appVersion: () -> String,
    private val log: (Runnable) -> Unit,
    private val nanoTime: () -> Long,
    private val sleep: (java.time.Duration) -> Unit,
    private val fileChooserDirectory: Path,
    private val videoSession: SessionHolder,
    private val recordingsDirectory: () -> EncoderListing?,
    private val sessionSettings: SessionGuard,
    private val narration: CursorDriver,
    private val displayInfo: Platform2,
    private val videoOverlay: ThreadCallContext,
    private val virtualCursor: GestureRunner,
    private val pointerTracker: TargetResolver,
    private val cursorSpeed: () -> List<WindowInfo>?,
    private val connectionState: () -> Boolean,
    private val menuAccelerator: (List<MenuPathStep>) -> Unit
) {
    // A single ActionQueue is shared by StartRecordingTool, StopRecordingTool and
    // VideoHoldFrameTool, so a recording started by one is the state the other two see.
    private val recordingState = ActionQueue()
    // This field serves both as a tool and as the source of the readWindow reference that
    // inputContext passes on. It must stay declared above the first inputContext() call, because
    // these initializers run in order and a later declaration would still be unset when
    // typeTextTool is built.
    private val sceneGraphTool = SceneGraphTool(windowTracker, fxThread, resolver, actions, sceneGraphWriter)
    // One GestureRecorder is shared by diagramScroller and ScrollIntoViewTool, so both drive the
    // same session, overlay and virtual cursor.
    private val videoPointer = GestureRecorder(videoSession, videoOverlay, virtualCursor)
    // This one instance is handed to DiagramScrollToTool, UiClickTool, UiOpenContextMenuTool and
    // UiDragTool, so they all scroll diagrams the same way.
    private val diagramScroller = DiagramScroller(videoPointer)
    // dragPlanner is used only by UiDragTool. It is built around the DropTargets::find function
    // reference.
    private val dragPlanner = IdleWaiter(DropTargets::find)
    // typeTextTool is kept as a field because it serves twice: it registers its own definition,
    // and UiFillFormTool reuses it to fill text fields.
    private val typeTextTool =
        UiTypeTextTool(windowTracker, recordingActive, resolver, cursorMover, robot, inputContext(), editors)
    // selectItemTool is kept for the same reason as typeTextTool. It is registered through
    // forVideo and also passed to UiFillFormTool.
    private val selectItemTool =
        UiSelectItemTool(windowTracker, recordingActive, resolver, cursorMover, robot, inputContext())
    // answerFileChooserTool is held as a field because its definition is built in one of two ways
    // below, depending on videoEnabled.
    private val answerFileChooserTool = AnswerFileChooserTool(
        inputContext(), windowTracker, fxThread, fileChooserHook, fileChooserStage, log, fileChooserDirectory,
        videoSession, videoOverlay, virtualCursor, cursorSpeed
    )
    // screenshotTool is held as a field because, like the file chooser tool, its definition is
    // built differently with and without video.
    private val screenshotTool =
        UiTakeScreenshotTool(windowTracker, fxThread, resolver, frameGrabber, writeImage, videoSession)

    // Every entry here is constructed eagerly whether or not video is enabled. The list order is
    // the order of tools, and any video tools follow after it.
    private val baseTools: List<ToolDefinition> = listOf(
        DivideTool.toToolDefinition(),
        AppExitTool(exitApplication, exitTimeout, haltProcess).toToolDefinition(),
        AppGetStateTool(
            videoEnabled, idleMonitor(), windowTracker, activeConnection, projectName, projectModified, appVersion
        ).toToolDefinition(),
        AppReadLogTool(logFile, clock).toToolDefinition(),
        forVideo(
            AppOpenProjectTool(fxThread, currentProjectFile, saveProject, openProject, connectionState).toToolDefinition(),
            AppOpenProjectTool.videoDescription()
        ),
        ListWindowsTool(windowTracker, fxThread).toToolDefinition(),
        ListMenusTool(windowTracker, actions, menuAccelerator).toToolDefinition(),
        sceneGraphTool.toToolDefinition(),
        UiFindNodesTool(windowTracker, fxThread, resolver, nodeQuery).toToolDefinition(),
        ScrollIntoViewTool(windowTracker, resolver, cursorMover, robot, videoPointer, cursorSpeed).toToolDefinition(),
        DiagramListTool(resolver, diagrams, fxThread, diagramLayouts).toToolDefinition(),
        DiagramFindTool(resolver).toToolDefinition(),
        DiagramScrollToTool(resolver, diagrams, diagramScroller, cursorSpeed).toToolDefinition(),
        SqlReadResultTool(resolver, fxThread, activeConnection).toToolDefinition(),
        WaitUntilIdleTool(idleMonitor(), windowTracker, fxThread, log).toToolDefinition(),
        WaitForTool(windowTracker, resolver, nodeQuery, idleMonitor(), log, nanoTime, sleep).toToolDefinition(),
        // Without video, the tool takes the plain arguments and maps them onto its video arguments
        if (videoEnabled) {
            // With video enabled, the definition takes the tool's own argument type with no
            // adapter in front.
            answerFileChooserTool.toToolDefinition()
        } else {
            answerFileChooserTool.toToolDefinition { arguments: UiAnswerFileChooserArguments -> arguments.toVideoArguments() }
        },
        forVideo(
            UiCloseWindowHandler(windowTracker, recordingActive, fxThread, robot, inputContext(), videoSession).toToolDefinition(),
            "Requests a window's close as its close box does, so unsaved-changes handling runs. Also dismisses a modal dialog; there is no separate dismiss tool. Outside a video session the request is sent without pressing any button. While a session records, the cursor clicks the close button of the title bar that DbSchema draws, or, on a dialog drawn without one, its cancel button, never its ok button; a window with neither gets the request as outside a session. A dialog with no close handler closes only if it has one button or a cancel button; otherwise closed is false and reason names its buttons. A request whose handler waits under a window it opened answers once the window shows rather than when it closes, with windows.blockedOn set. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"
        ),
        UiClickTool(
            windowTracker, recordingActive, resolver, cursorMover, robot, inputContext(), diagramScroller
        ).toToolDefinition(),
        UiOpenContextMenuTool(
            windowTracker, popupWindows, recordingActive, resolver, cursorMover, robot, inputContext(), diagramScroller
        ).toToolDefinition(),
        UiDragTool(
            windowTracker, recordingActive, resolver, cursorMover, robot, inputContext(), diagramScroller, dragPlanner
        ).toToolDefinition(),
        forVideo(
            InvokeActionTool(
                windowTracker, recordingActive, fxThread, resolver, actions, cursorMover, robot, inputContext()
            ).toToolDefinition(),
            "Fires the control an action id names, as a user would: clicks a button, split button, hyperlink, check box, radio or toggle button, or a titled pane's title bar, toggling it; fires a menu item, toggling a check or radio item and closing its open menus; selects a tab; opens a menu button's popup, or a split button's through its part ARROW, whose items ui_list_menus lists. fired says which. While a video session records, the cursor reaches each on screen: a menu item through the menus down to it, a tab by its header, a text field's action by Enter. A menu bar opens its menus only in the focused window, so while a session records, an item of a menu bar is refused where its menu is closed and its window is not focused. A disabled or hidden control is NOT_ACTIONABLE. An action whose handler waits under a window it opened answers once the window shows rather than when it closes, with windows.blockedOn set. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"
        ),
        typeTextTool.toToolDefinition(),
        forVideo(
            selectItemTool.toToolDefinition(),
            "Selects an item of a ComboBox or ChoiceBox by value or index, so onAction runs. Outside a video session the item is selected through the control's selection model. While a session records, the cursor clicks the control, which opens its popup, and clicks the item there, scrolling the list to it first; where the popup cannot be used, the selection model selects instead, and selectedThrough says which. Answers the item's display text and index. A value matching no item is NOT_FOUND, listing the items; a value several items share is AMBIGUOUS unless index picks one; a target without items is NOT_ACTIONABLE. A CheckComboBox takes check and uncheck instead, the display texts of the items to check and to uncheck, through its check model, and answers every item checked. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"
        ),
        UiPressKeyTool(
            windowTracker, recordingActive, fxThread, resolver, cursorMover, robot, inputContext()
        ).toToolDefinition(),
        StartRecordingTool(
            windowTracker, fxThread, resolver, frameGrabber, recorder, encoderFactory, encoderSettings,
            recordingState, nanoTime, startEncoder
        ).toToolDefinition(),
        StopRecordingTool(recorder, recordingState, log).toToolDefinition(),
        VideoHoldFrameTool(videoSession, recorder, recordingState, videoEnabled, videoOverlay).toToolDefinition(),
        UiFillFormTool(
            windowTracker, recordingActive, resolver, cursorMover, robot, inputContext(), typeTextTool, selectItemTool
        ).toToolDefinition(),
        if (videoEnabled) {
            // With video enabled, callers pass the screenshot tool's video argument form directly.
            screenshotTool.toToolDefinition()
        } else {
            // Otherwise callers pass UiTakeScreenshotArguments, and each call converts them with
            // toVideoArguments before the tool runs, just as the file chooser does above.
            screenshotTool.toToolDefinition { arguments: UiTakeScreenshotArguments -> arguments.toVideoArguments() }
        },
        SqlReadEditorTool(fxThread, resolver, actions, editors, sqlEditors).toToolDefinition()
    )

    // Video tools join only when video is enabled; otherwise every tool drops its video-only parts
    val tools: List<ToolDefinition> =
        if (videoEnabled) baseTools + videoTools() else baseTools.map { it.without(VideoOnly::class) }

    // With video enabled, this swaps in the longer description; otherwise the definition keeps the
    // description it was built with. For example, the close-window handler shows its
    // session-specific text only when videoEnabled is true. The definition itself is constructed
    // in both cases.
    private fun forVideo(definition: ToolDefinition, description: String): ToolDefinition =
        if (videoEnabled) definition.withDescription(description) else definition

    // A new InputContext is built on every call, so each input tool gets its own instance.
    // idleMonitor is invoked again each time. The bound sceneGraphTool::readWindow reference needs
    // sceneGraphTool to be set already.
    private fun inputContext(): InputContext =
        InputContext(idleMonitor(), sceneGraphTool::readWindow, log, videoOverlay)

    // This is called only from the videoEnabled branch of tools, so these tools exist only with
    // video. They share videoSession and videoOverlay with base tools such as UiCloseWindowHandler
    // and VideoHoldFrameTool. The RecordingClock is created here, and only its now reference is
    // passed on.
    private fun videoTools(): List<ToolDefinition> = listOf(
        VideoStartSessionTool(
            videoSession, windowTracker, windowTracker::inventory, frameGrabber, recordingsDirectory,
            encoderFactory, ::grabFrame, encoderSettings, ::runAfterFirstPulse,
            RecordingClock(encoderSettings, RecordingClock.defaultSource())::now, nanoTime, startEncoder,
            sessionSettings, narration, displayInfo
        ).toToolDefinition(),
        VideoStopSessionTool(videoSession, log).toToolDefinition(),
        VideoGetSessionTool(videoSession, windowTracker::inventory, pointerTracker).toToolDefinition(),
        VideoSetPaceTool(videoSession).toToolDefinition(),
        VideoHighlightTargetTool(
            videoSession,
            { address: Address -> resolver.resolve(address, AccessMode.READ).bounds },
            log,
            videoOverlay
        ).toToolDefinition(),
        VideoShowCaptionTool(videoSession, videoOverlay).toToolDefinition(),
        VideoMoveCursorTool(videoSession, videoOverlay, resolver, virtualCursor, pointerTracker).toToolDefinition(),
        VideoHoverTargetTool(
            videoSession, videoOverlay, resolver, virtualCursor, pointerTracker, windowTracker
        ).toToolDefinition()
    )

    // Passed to VideoStartSessionTool as a function reference. It creates the session from the
    // given config with this catalog's frameGrabber.
    private fun grabFrame(request: SessionConfig) = SessionFactory.createSession(request, frameGrabber)

    // Also passed to VideoStartSessionTool. It schedules the runnable for after the next layout
    // pulse of the first showing window that has a scene.
    private fun runAfterFirstPulse(runnable: Runnable) {
        // Windows with a null scene are skipped. For example, if the first showing window has no
        // scene and the second has one, the second window's scene is used. If no showing window
        // has a scene, the method throws instead of leaving the runnable unscheduled.
        val scene = windowTracker.showingWindows().firstNotNullOfOrNull { window -> window.scene }
            ?: throw IllegalStateException("no showing window has a scene, so no pulse lays one out before the session's first frame")
        // Scheduling is handed to runAfterNextPulse, so the runnable runs after that scene's pulse
        // rather than immediately.
        runAfterNextPulse(scene, runnable)
    }
}

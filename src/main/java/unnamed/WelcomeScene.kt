/*
 * Builds and shows the welcome window: a header with a progress bar, a tab pane with new-project,
 * reopen, licensing and tutorial tabs, and a menu bar, all assembled in the init block, which then
 * sets itself as the stage's scene and shows it. Button keys match the names of the @ActionHandler
 * methods below, which open URLs, dialogs or tasks. Project and sample opening runs as tasks
 * through sceneContext, and tasks built by createTask are refused while a SampleSetupTask runs.
 * License state picks the tab selected at start and the buttons on the licensing tab. A close
 * request may be intercepted by exitOfferPolicy to show an exit offer, and recordClosed logs the
 * close only once.
 */
package unnamed

import com.alravia.dbschema.sys.licensing.states.CommunityEvaluableState
import com.alravia.dbschema.sys.licensing.states.ExpiredState
import com.alravia.dbschema.sys.licensing.states.TrialState
import java.io.File
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javafx.concurrent.Task
import javafx.event.ActionEvent
import javafx.geometry.Pos
import javafx.geometry.Side
import javafx.scene.Node
import javafx.scene.control.ContextMenu
import javafx.scene.control.MenuBar
import javafx.scene.control.ProgressBar
import javafx.scene.control.TabPane
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Stage
import org.apache.logging.log4j.LogManager

/**
 * The root is a fresh VBox at 1050 by 700. projectFile may be null and is handed to
 * welcomeController.openTask as the last step of init.
 */
class WelcomeScene(stage: Stage, private val projectFile: File?) : BaseScene(VBox(), 1050.0, 700.0), BasicsOpener {

    companion object {
        private val logger: AppLog = AppLog(LogManager.getLogger(loggerTarget(javaClass)))
    }

    /**
     * Properties initialize in declaration order, so sceneContext must come before headerPanel and
     * welcomeController, which receive it; moving it below them would pass an uninitialized value.
     */
    private val sceneContext: ChatDialogs = ChatDialogs(WelcomeScene::class, this);

    private val headerPanel = HeaderPanel()

    private val welcomeController = WelcomeGridController(this, sceneContext, header = headerPanel, welcome = true, gridId = "welcomeGrid")

    /**
     * Set by createWelcomeButton; sampleModels returns null until it is set.
     */
    private var sampleNode: Node? = null;

    /**
     * Opening a history entry needs a Pro-capable license state; otherwise the purchase dialog is
     * shown and the file is not opened.
     */
    private fun openProjectFile(projectFile: File) {
        logger.info {"> reopenHistoryFile" }
        if (LicenseManager.state().allowsPro()) {
            sceneContext.runTask(FileTask(this, projectFile))
        } else {
            PurchaseDialog(window, ProductType.PRO).showDialog()
        }
    }

    /**
     * The first callback fires the localizer's "reopenModelChooseFile" handler with a blank event,
     * and does nothing if no handler exists. The second routes a picked entry through
     * openProjectFile, so the license check applies.
     */
    private val reopenHistory: ReopenHistoryView = ReopenHistoryView(FileOpener.history(), {
        welcomeController.localizer().handlerFor("reopenModelChooseFile")?.handle(ActionEvent())
    }, { projectFile: File -> openProjectFile(projectFile) })

    private val tabs = TabPane().withId("tabPane")

    /**
     * Both are assigned in init, which a val without an initializer requires.
     */
    private val newProjectNode: StartNewPane
    private val newProjectTab: WelcomeTab

    /**
     * Start of the window's lifetime; recordClosed subtracts it to log how long the window was
     * open.
     */
    private val startTime: Long = Clock2.instance().now()
    /**
     * Makes recordClosed log only the first close reason.
     */
    private var closed: Boolean = false
    /**
     * Last purchase banner logged, so repeated refreshes don't log the same banner again.
     */
    private var lastStatus: String? = null
    /**
     * Set once the stage stops showing, and passed to exitOfferPolicy.decide.
     */
    private var projectOpened: Boolean = false
    /**
     * The settings are wrapped in lambdas, so they are read when a decision is made rather than at
     * construction; the last lambda marks the offer flag as set.
     */
    private val exitOfferPolicy = ExitOfferPolicy({ AppSettings.usageCounter().value() }, { AppSettings.identity().value() }, { AppSettings.exitOfferFlag().isSet() }, { AppSettings.exitOfferFlag().markSet() })

    /**
     * Computed once at construction and only for an expired state; it is null for any other state
     * or when there is no license, and does not follow later state changes.
     */
    private val renewal: RenewalInfo? = if (LicenseManager.state() is ExpiredState) {
        LicenseManager.license()?.let(::RenewalInfo)
    } else null

    /**
     * Reloads history, updates the grid, re-evaluates action flags, then logs any new purchase
     * banner.
     */
    override fun refresh() {
        reopenHistory.reload()
        welcomeController.update()
        sceneContext.updateActions()
        logSelectedTab()
    }

    /**
     * A null banner leaves lastStatus unchanged, so the same banner showing again after a null is
     * not logged twice.
     */
    private fun logSelectedTab() {
        val status = welcomeController.purchaseBanner()
        if (status != null && status != lastStatus) {
            lastStatus = status
            logger.info { "Welcome purchase shown: $status" }
        }
    }

    fun recordClosed(reason: String) {
        if (closed) return
        closed = true
        // Integer division of the clock difference; e.g. 12345 elapsed gives 12, logged as "12s".
        val seconds = (Clock2.instance().now() - startTime) / 1000
        logger.info { "Welcome closed: $reason, ${seconds}s" }
    }

    /**
     * If recordClosed already ran with "projectOpened", only the analytics event is sent here.
     */
    private fun closeWelcome() {
        recordClosed("appClosed")
        WelcomeGridController.track(AnalyticsEvent.WELCOME_CLOSE)
    }

    init {

        // Window decoration is applied only when sceneContext supplies a key.
        sceneContext.decorationKey()?.let { key ->
            WindowDecorator.decorate(stage, root, key);
        }

        // The cast holds because the constructor passes a VBox as root.
        val b = root as VBox

        val progressBar = ProgressBar().withId("progressBar")
        sceneContext.attachProgress(progressBar)

        DialogScenes.attach(progressBar)

        // The flag is a lambda evaluated on each action update, so the trial button is enabled
        // only while the state is CommunityEvaluableState.
        sceneContext.addFlag("flagCanActivateTrial") { LicenseManager.state() is CommunityEvaluableState }

        // Runs after the flag is registered so the flag takes effect immediately.
        sceneContext.updateActions()

        this.stylesheets.addAll(ThemeStyles.current().stylesheets());

        // Counts each construction of the welcome scene; exitOfferPolicy reads this counter.
        AppSettings.usageCounter().increment()

        /*   Header    */
        val headerBox = HBox().hSpacing(3.0).padding(20.0).children(
                sceneContext.createNode("sloganLogo"),
                Spacer(),
                VBox().vSpacing().align(Pos.CENTER).children(
                        headerPanel,
                        progressBar
                ),
                Spacer(),
                sceneContext.createNode("dbschemaLogo")
        )
        headerBox.styleClass.add("header");


        /*   Tabs   */

        newProjectNode = welcomeController.createStartPane { sampleName: String -> openSample(sampleName) }

        newProjectTab = WelcomeTab(sceneContext, "newProject", newProjectNode)

        val reopenTab = WelcomeTab(sceneContext, "reopenProject", reopenHistory)

        val licensingTab = WelcomeTab(sceneContext, "licensing", buildLicensingPane())

        val tutorialsPane = ButtonBox()
        tutorialsPane.add(welcomeController.localizer().button("quickTour\$"))
        // This call also stores the button in sampleNode, which sampleModels uses as the menu
        // anchor.
        tutorialsPane.add(createWelcomeButton("sampleModels\$tutorials", true))
        tutorialsPane.add(welcomeController.localizer().button("videoTour\$"))
        tutorialsPane.add(welcomeController.localizer().button("documentation\$"))
        val tutorialsTab = WelcomeTab(sceneContext, "tutorials", tutorialsPane)

        tabs.tabMinHeight = 70.0
        tabs.tabMaxHeight = 70.0

        tabs.tabs.addAll(newProjectTab, reopenTab, licensingTab, tutorialsTab)


        // E.g. 3 entries with 1 missing gives 3 > 1, so the reopen tab is selected if the license
        // allows Pro; with all 3 missing the first tab stays selected.
        val reopenFiles = FileOpener.history().entries()
        val missingReopen = reopenFiles.count { !it.file().exists() }

        if (LicenseManager.state().allowsPro() && reopenFiles.size > missingReopen) {
            tabs.selectionModel.select(reopenTab)
        }

        // Checked after the reopen selection, so an expired license always ends on the licensing
        // tab.
        if (LicenseManager.state() is ExpiredState) {
            tabs.selectionModel.select(licensingTab)
        }

        logger.info { "Reopen history: ${reopenFiles.size} entries, $missingReopen missing" }

        logger.info { "Welcome tab shown: ${tabs.selectionModel.selectedItem?.id}" }

        // Attached after the initial log, so only later switches are logged as "switched".
        tabs.selectionModel.selectedItemProperty().addListener { _, _, newTab ->
            if (newTab != null) logger.info { "Welcome tab switched: ${newTab.id}" }
        }

        initScene()


        val uiScaleMenu = welcomeController.localizer().menu("uiScaleMenu");
        MenuBuilder.addChoices(uiScaleMenu, welcomeController.localizer(),
                "uiScale90",
                "uiScale100",
                "uiScale125",
                "uiScale150",
                "uiScale175",
                "uiScale200",
                "uiScale300"
        );


        val viewMenu = sceneContext.menu("viewMenu");
        viewMenu.items.addAll(uiScaleMenu)
        MenuBuilder.addItems(viewMenu, welcomeController.localizer(),
                "language",
                "theme"
        );

        val menubar = MenuBar();
        menubar.id = "welcome-menu-bar"

        menubar.menus.addAll(
                MenuBuilder.addItems(sceneContext.menu("gitMenu"), welcomeController.localizer(),
                        "gitClone",
                        "separator",
                        "settings"
                ),
                viewMenu,

                MenuBuilder.addItems(
                        MenuBuilder.addItems(sceneContext.menu("helpMenu"),
                                welcomeController.localizer(),
                                "documentation",
                                "quickTour",
                                "videoTour"
                        ),
                        welcomeController.localizer(),
                        "separator",
                        "technicalSupport",
                        "outputLogs",
                        "manageDrivers",
                        "separator",
                        "intabulare",
                        "detabulare",
                        "separator",
                        "aboutDialog"
                )
        );
        // On macOS the menu bar moves into the system menu bar.
        if (PlatformUtil.isMacOs()) {
            menubar.isUseSystemMenuBar = true;
        }

        VBox.setVgrow(tabs, Priority.ALWAYS)

        val menuHeader = MenuHeader(stage, menubar)

        val welcomeBox = VBox().styled("welcome").children(
                headerBox,
                tabs
        )
        VBox.setVgrow(welcomeBox, Priority.ALWAYS)

        b.children.addAll(
                menuHeader,
                welcomeBox
        )

        this.fitToScreen();

        stage.titleProperty().bind(TitleBinding.create(SchemaList.dirtyProperty(), BundleText.appTitle()));

        stage.scene = this;
        stage.icons.addAll(
                IconResource.load("icons/DbSchema32.png").image(),
                IconResource.load("icons/DbSchema48.png").image(),
                IconResource.load("icons/DbSchema64.png").image(),
                IconResource.load("icons/DbSchema128.png").image()
        );

        // OFFER consumes the event so the window stays open while handleExitOffer decides.
        // HOLD_OUT and QUIT let the close go ahead after logging.
        stage.setOnCloseRequest { event ->
            when (exitOfferPolicy.decide(projectOpened)) {
                ExitOfferOutcome.OFFER -> {
                    event.consume()
                    handleExitOffer(stage)
                }
                ExitOfferOutcome.HOLD_OUT -> {
                    logger.info { "Welcome exit offer: held out" }
                    closeWelcome()
                }
                ExitOfferOutcome.QUIT -> closeWelcome()
            }
        }

        // Any hide counts as a project opened, including the hide in handleExitOffer. There
        // closeWelcome has already run, so the logged reason stays "appClosed".
        stage.showingProperty().addListener { _, _, showing ->
            if (!showing) {
                projectOpened = true
                recordClosed("projectOpened")
            }
        }

        stage.show();
        stage.toFront();

        // Runs after the stage is shown; projectFile may be null here.
        sceneContext.runTask(welcomeController.openTask(projectFile));
    }

    /**
     * A dismissed dialog gives an empty Optional and is treated as quit. The stage is hidden
     * explicitly because the original close event was consumed. Any other choice starts that
     * action and leaves the window open.
     */
    private fun handleExitOffer(stage: Stage) {
        logger.info { "Welcome exit offer: shown" }
        val choice = ExitOfferDialog(window).showDialog().orElse(null)
        if (choice == null) {
            logger.info { "Welcome exit offer: quit" }
            closeWelcome()
            stage.hide()
            return
        }
        logger.info { "Welcome exit offer: ${choice.id()}" }
        when (choice) {
            ExitOfferChoice.DESIGN -> welcomeController.newProject("LogicalDesign", "welcomeExitOffer")
            ExitOfferChoice.SAMPLE -> openSample("Sqlite")
            ExitOfferChoice.TOUR -> welcomeController.quickTour()
            ExitOfferChoice.BASICS -> openBasics()
        }
    }

    //MARK: tutorials

    @ActionHandler
    fun sampleModels(): Task<*>? {
        // Returns null if the tutorials button was never built; createTask may also return null
        // while a sample setup runs.
        val model = sampleNode ?: return null;
        return createTask { showSampleMenu(model) }
    }

    //MARK: samples

    private fun openSample(sampleName: String) {
        logger.info { "Welcome sample opened: $sampleName" }
        // The outer task is guarded by createTask; when it returns null the sample is silently not
        // opened.
        createTask {
            sceneContext.runTask(FileTask(this, FileChooser.sampleFile(sampleName)))
        }?.let { task ->
            sceneContext.runTask(task)
        }
    }

    override fun openBasics() {
        // Same guarded pattern as openSample, but opens the Sqlite sample through OpenSqliteTask.
        createTask {
            val sqliteFile = FileChooser.sampleFile("Sqlite")
            sceneContext.runTask(OpenSqliteTask(this, sqliteFile));
        }?.let { task ->
            sceneContext.runTask(task)
        }
    }

    @ActionHandler(flag = "flagCanActivateTrial")
    fun licensingActivateProTrial() {
        ProTrialActivator.activate()
        sceneContext.showMessage(this, "licensingProTrialActivated")
    }

    @ActionHandler
    fun licensingTrialActive() {
        FileOpener.openUrl(this, LicenseUrls.trialUrl())
    }

    /**
     * The state-specific leading button comes first. Purchase and Activate Pro are appended for
     * every state, so an unlisted state shows only those two.
     */
    private fun buildLicensingPane(): ButtonBox {
        val state = LicenseManager.state()
        return when (state) {
            is TrialState -> ButtonBox().apply {
                val badge = sceneContext.button("licensingTrialActive", trialBadgeText(state))
                badge.styleClass.add("main")
                add(badge)
            }
            is CommunityEvaluableState -> ButtonBox().apply {
                val trial = sceneContext.button("licensingActivateProTrial")
                trial.styleClass.add("main")
                add(trial)
            }
            is ExpiredState -> ButtonBox().apply { addRenewalButtons(this) }
            else -> ButtonBox()
        }.apply {
            add(sceneContext.button("licensingPurchase"))
            add(sceneContext.button("licensingActivatePro"))
        }
    }

    private fun trialBadgeText(state: TrialState): String {
        // Negative differences are clamped to 0, so a trial past its end date reads as "today";
        // e.g. 1 day gives the tomorrow text, and 5 gives badgeDays with "5".
        val days = LocalDateDiff.daysBetween(LocalDateDiff.toDate(Clock2.instance().now()), state.endDate()).coerceAtLeast(0L)
        return when (days) {
            0L -> sceneContext.text("badgeToday.text")
            1L -> sceneContext.text("badgeTomorrow.text")
            else -> sceneContext.text("badgeDays.text", days.toString())
        }
    }

    private fun addRenewalButtons(box: ButtonBox) {
        // Without renewal info an expired license gets no renewal buttons.
        val info = renewal ?: return
        // A failed automatic renewal shows the failure and refresh buttons instead of Renew.
        if (info.renewalFailed()) {
            val failed = sceneContext.button("licensingAutomaticRenewalFailed")
            failed.styleClass.add("main")
            box.add(failed)
            box.add(sceneContext.button("licensingRefreshLicense"))
            return
        }
        val renew = sceneContext.button("licensingRenew")
        renew.styleClass.add("main")
        box.add(renew)
        // The older-version button appears only when coveredUntil is non-null; its description
        // shows that date in the long localized format.
        val newVersion = info.coveredUntil() ?: return
        val older = sceneContext.button("licensingOlderVersion")
        older.descriptionLabel().text = sceneContext.text("licensingOlderVersion.description.text",
                newVersion.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
        box.add(older)
    }

    @ActionHandler
    fun licensingRenew() {
        // Uses the license's own renewal link when known, else the default renewal URL.
        FileOpener.openUrl(this, renewal?.renewalLink() ?: RenewalUrls.defaultUrl())
    }

    @ActionHandler
    fun licensingAutomaticRenewalFailed() {
        FileOpener.openUrl(this, RenewalUrls.defaultUrl())
    }

    @ActionHandler
    fun licensingOlderVersion() {
        FileOpener.openUrl(this, OlderVersionUrls.olderVersionsUrl())
    }

    @ActionHandler
    fun licensingRefreshLicense(): Task<*> = RefreshLicenseTask(this)

    @ActionHandler
    fun licensingActivatePro() {
        ActivateProDialog(this).showDialog()
    }

    @ActionHandler
    fun licensingPurchase() {
        FileOpener.openUrl(this, sceneContext.text("licensingPurchase.url"))
    }

    @ActionHandler
    fun iso27001() {
        FileOpener.openUrl(this, sceneContext.text("iso27001.url"))
    }

    // No task is created while a SampleSetupTask is still running
    private fun createTask(action: () -> Unit): Task<*>? =
            FileChooser.guardedTask(action, { sceneContext.isRunning(SampleSetupTask::class.java) }, { taskAction: () -> Unit ->
                BackgroundTask(this, taskAction)
            });

    private fun showSampleMenu(node: Node) {
        val items = FileChooser.menuItems(FileChooser.samples()) { file: File ->
            sceneContext.runTask(FileTask(this, file))
        }
        // With no samples, no menu is shown.
        if (items.isEmpty()) return
        val menu = ContextMenu()
        menu.styleClass.addAll("font-welcome", "font-xl")
        menu.items.addAll(items)
        // The menu opens below the anchor node, offset 80 horizontally and -30 vertically.
        menu.show(node, Side.BOTTOM, 80.0, -30.0)
    }

    private fun createWelcomeButton(key: String, isMain: Boolean) : WelcomeButton {
        val button = sceneContext.button(key)
        if (isMain) {
            button.styleClass.add("main");
        }
        // Each call overwrites sampleNode, so only the last button built this way anchors the
        // sample menu.
        sampleNode = button;
        return button;
    }

}

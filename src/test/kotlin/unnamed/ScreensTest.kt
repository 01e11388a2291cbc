/*
 * Drives the welcome window, a project window and several dialogs on real JavaFX stages, and
 * checks what they show and what the community licence refuses. Each test builds its window on the
 * FX thread through Fx.run. It then either asserts at once inside another Fx.run or, when an
 * action opens a dialog later, posts the action with Platform.runLater and polls with waitFor
 * until showing finds the dialog pane by its id. Inheriting OwnHome gives every test a fresh home
 * folder and hides the windows it opened, so settings one test writes, such as the exit offer
 * flag, never reach the next.
 */
package unnamed

import com.alravia.dbschema.schema.Connector
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.sys.licensing.states.CommunityEvaluableState
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.DialogPane
import javafx.scene.control.Hyperlink
import javafx.scene.control.Label
import javafx.scene.control.ListView
import javafx.scene.control.MenuBar
import javafx.scene.control.PasswordField
import javafx.scene.control.TabPane
import javafx.scene.control.TextField
import javafx.scene.control.ToggleButton
import javafx.scene.image.WritableImage
import javafx.scene.layout.HBox
import javafx.stage.Stage
import javafx.stage.Window
import javafx.stage.WindowEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test

/** The application's own screens, each on a real window: the application's folder is a fresh one under a temporary home. */
class ScreensTest : OwnHome() {

    /**
     * The WelcomeScene is built for its effect on the stage and is not kept. The null second
     * argument gives it no project file, unlike the refusal test, which passes one.
     */
    private fun welcome(): Stage = Fx.run { Stage().also { WelcomeScene(it, null) } }

    /**
     * Every tab lookup goes through this cast, so a renamed tabPane id fails the test at once
     * instead of yielding null.
     */
    private fun tabs(stage: Stage) = stage.scene.lookup("#tabPane") as TabPane

    /** The showing window whose scene holds [id]; null when none does. */
    private fun showing(id: String): DialogPane? = Fx.run {
        // Searches every showing window, not only the welcome stage, because dialogs open in
        // windows of their own. The first match wins, so of two panes with the same id only the
        // earlier window's is ever returned.
        Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull { it.scene?.root?.lookup("#$id") as? DialogPane }
    }

    /**
     * Calls probe every 100 ms on the test thread until it gives a non-null value. Probes that
     * read the scene must wrap themselves in Fx.run, as showing does. With the default of 20 s, a
     * dialog that never appears costs about 20 s and ends in an AssertionError naming what was
     * awaited.
     */
    private fun <T> waitFor(seconds: Long = 20, what: String, probe: () -> T?): T {
        // The deadline uses System.nanoTime, which is monotonic, so a wall-clock change can
        // neither stretch nor cut the wait.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            probe()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no $what within $seconds s")
    }

    @Test
    fun welcomeWindowOpensWithItsFourTabsAndTheCommunityLicence() {
        val stage = welcome()
        Fx.run {
            assertTrue(stage.isShowing)
            assertEquals("Database Design", stage.title)
            // The tabs are indexed by position below, with 0 for start new and 2 for licensing, so
            // this order check also guards those indexes.
            assertEquals(listOf("newProject", "reopenProject", "licensing", "tutorials"), tabs(stage).tabs.map { it.id })
            assertEquals(listOf("gitMenu", "viewMenu", "helpMenu"), (stage.scene.lookup("#welcome-menu-bar") as MenuBar).menus.map { it.id })
            val licensing = tabs(stage).tabs[2].content as ButtonBox
            assertEquals(listOf("licensingActivateProTrial", "licensingPurchase", "licensingActivatePro"), licensing.children.map { it.id })
            // The trial button is the first child and starts enabled; the next test fires it and
            // expects a refusal.
            assertFalse(licensing.children[0].isDisable)
        }
    }

    @Test
    fun startNewSwitchesModesAndShowsTheImportRowOnlyForImport() {
        val stage = welcome()
        Fx.run {
            val pane = tabs(stage).tabs[0].content as StartNewPane
            val importRow = (pane.lookup("#browseImportFile") as Button).parent
            val run = pane.lookup("#runSelection") as Button
            @Suppress("UNCHECKED_CAST")
            val databases = pane.lookup("#databaseList") as ListView<String>
            // Fires the mode's toggle, found by the id StartMode.key() gives, so the pane reacts
            // as it would to a click.
            fun select(mode: StartMode) = (pane.lookup("#${mode.key()}") as ToggleButton).fire()

            // The row must be both hidden and unmanaged, because a row that is only invisible
            // would still take its space in the layout.
            assertFalse(importRow.isVisible || importRow.isManaged)
            assertEquals("Connect to postgres", run.text)
            select(StartMode.IMPORT)
            assertTrue(importRow.isVisible && importRow.isManaged)
            // In import mode with no file chosen, the run button stays disabled.
            assertTrue(run.isDisable, "no file to import yet")
            select(StartMode.DESIGN)
            assertFalse(importRow.isVisible)
            // Switching mode changes both the preselected database and the button text: design
            // selects LogicalDesign, sample selects Sqlite.
            assertEquals("LogicalDesign", databases.selectionModel.selectedItem)
            assertEquals("Start designing", run.text)
            select(StartMode.SAMPLE)
            assertFalse(importRow.isVisible)
            assertEquals("Sqlite", databases.selectionModel.selectedItem)
            // Returning to connect restores the first text, so the text follows the current mode
            // rather than keeping the last one set.
            select(StartMode.CONNECT)
            assertFalse(importRow.isVisible)
            assertEquals("Connect to postgres", run.text)
        }
    }

    @Test
    fun activatingTheTrialIsRefusedByLicensing() {
        val stage = welcome()
        // Only the fire runs inside Fx.run. The error is then polled for from the test thread,
        // which leaves the FX thread free to open it.
        Fx.run { ((tabs(stage).tabs[2].content as ButtonBox).children[0] as Button).fire() }
        val error = waitFor(what = "error message") { showing("error") }
        Fx.run {
            assertTrue(error.contentText.contains("not available"), error.contentText)
            (error.lookupButton(ButtonType.OK) as Button).fire()
        }
        // After OK, no trial-activated dialog shows and the state is still community without pro,
        // so the refusal changed nothing.
        assertNull(showing("licensingProTrialActivated"))
        assertTrue(LicenseManager.state() is CommunityEvaluableState)
        assertFalse(LicenseManager.state().allowsPro())
    }

    @Test
    fun projectFilesGivenAtStartImportedOrChosenInReopenAreRefusedByLicensingWithThePurchaseDialog() {
        // Written under the temporary home, so the file goes away with the test's folder.
        val file = home.resolve("project.model").toFile().apply { writeText("schema main\ntable notes\n") }
        // lateinit because the stage is assigned inside a runLater lambda. The first refused case
        // assigns it, and its purchase dialog appearing shows that the lambda has run before the
        // later cases read it.
        lateinit var stage: Stage
        // Posts action without waiting, so an action that stays inside a modal dialog cannot stall
        // the test. It then polls for the purchase dialog and presses its OK.
        fun refused(action: () -> Unit) {
            Platform.runLater(action)
            val purchase = waitFor(what = "purchase dialog") { showing("purchaseDialog") }
            Fx.run { (purchase.lookupButton(ButtonType.OK) as Button).fire() }
        }
        // Case one, the file passed at start; this also creates the stage that the other two cases
        // use.
        refused { stage = Stage().also { WelcomeScene(it, file) } }
        // Case two: switch to import, type the path into the combo box that sits first in the
        // browse button's row, then run.
        refused {
            (stage.scene.lookup("#startImport") as ToggleButton).fire()
            @Suppress("UNCHECKED_CAST")
            ((stage.scene.lookup("#browseImportFile").parent as HBox).children[0] as ComboBox<String>).editor.text = file.path
            (stage.scene.lookup("#runSelection") as Button).fire()
        }
        // Set only around the reopen case and cleared in finally, because system properties last
        // for the whole JVM and would otherwise reach later tests.
        System.setProperty("puppet.url", "http://127.0.0.1:1/mcp")
        try {
            Platform.runLater { (stage.scene.lookup("#reopenModelChooseFile") as Button).fire() }
            // Case three: wait until clockSource holds a pending request from the chooser, then
            // answer it with a PathsRequest naming the file.
            waitFor(what = "the Reopen chooser") { AppContainer.clockSource.get() }
            refused { AppContainer.clockSource.answer(PathsRequest(listOf(file))) }
        } finally {
            System.clearProperty("puppet.url")
        }
        Fx.run {
            assertTrue(stage.isShowing)
            // No window has an OfferHost scene, so none of the three cases opened a project, and
            // the welcome window is still up.
            assertTrue(Window.getWindows().none { it.scene is OfferHost }, "no project opened")
        }
    }

    @Test
    fun connectionPaneWritesBackAndReportsOnlyRealChanges() {
        val connector = Connector("postgres")
        Fx.run {
            // Built, shown, edited and saved within one Fx.run, since the pane's controls may only
            // be touched on the FX thread.
            val pane = ConnectionConfigPane(connector, { null }, {})
            Stage().apply { scene = Scene(pane); show() }
            pane.loadConfiguration()
            // saveConfiguration reports whether anything changed, so a save straight after a load
            // returns false.
            assertFalse(pane.saveConfiguration(), "nothing was changed")
            (pane.lookup("#timeZoneCheck") as CheckBox).isSelected = true
            @Suppress("UNCHECKED_CAST")
            (pane.lookup("#timeZoneCombo") as ComboBox<String>).value = "Europe/Berlin"
            (pane.lookup("#connectionPropertiesTextField") as TextField).text = "ssl=true"
            // The time zone from the combo and the text of the properties field both reach the
            // connector.
            assertTrue(pane.saveConfiguration())
            assertEquals("Europe/Berlin", connector.timeZone)
            assertEquals("ssl=true", connector.connectionProperties)
            // A second save with no edits in between reports false, so the result reflects change
            // since the previous save.
            assertFalse(pane.saveConfiguration(), "saved twice, changed once")
        }
    }

    @Test
    fun startNewSettingsKeepTheUserAndTimeZoneThatTheNextConnectUses() {
        // Probes the PostgreSQL port with a 1 s connect timeout. A refusal or a timeout both
        // become false through runCatching.
        val answers = runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", 5432), 1000) } }.isSuccess
        // assumeTrue marks the test skipped rather than failed when no server is there.
        assumeTrue(answers, "no PostgreSQL server answers on 127.0.0.1:5432; .ci/run installs and starts one")
        // Opens the connection settings from the start-new tab's link and polls for the dialog.
        // The link is posted with runLater so the dialog can open while the test waits.
        fun settings(stage: Stage): DialogPane {
            Platform.runLater { (tabs(stage).tabs[0].content.lookup("#settings") as Hyperlink).fire() }
            return waitFor(what = "connection settings") { showing("connectionSettings") }
        }
        val stage = welcome()
        val first = settings(stage)
        Fx.run {
            assertEquals("postgres", (first.lookup("#connectionUser") as TextField).text)
            (first.lookup("#connectionUrl") as TextField).text = "jdbc:postgresql://127.0.0.1:5432/puppet"
            (first.lookup("#connectionUser") as TextField).text = "puppet"
            (first.lookup("#timeZoneCheck") as CheckBox).isSelected = true
            @Suppress("UNCHECKED_CAST")
            (first.lookup("#timeZoneCombo") as ComboBox<String>).value = "Europe/Berlin"
            (first.lookupButton(ButtonType.OK) as Button).fire()
        }
        // Waits until OK has stored the user under connection.postgres.user, so the connect below
        // cannot read the earlier settings.
        waitFor(what = "the settings kept") { AppSettings.get("connection.postgres.user") }
        Fx.run {
            (stage.scene.lookup("#databasePassword") as PasswordField).text = "puppet"
            (stage.scene.lookup("#runSelection") as Button).fire()
        }
        // Inside takeIf the parameter is ignored and it still names the window, so the condition
        // is that the window is showing.
        val host = waitFor(what = "the project window") { Fx.run { Window.getWindows().firstNotNullOfOrNull { (it.scene as? OfferHost)?.takeIf { _ -> it.isShowing } } } }
        // The opened project's connector carries the user and time zone entered in the dialog, not
        // the defaults.
        assertEquals("puppet", host.project.connector!!.user)
        assertEquals("Europe/Berlin", host.project.connector!!.timeZone)
        // A second welcome window shows that the settings outlive the first one: its dialog
        // reopens ticked and set. Cancel then closes it without writing.
        val again = settings(welcome())
        Fx.run {
            assertTrue((again.lookup("#timeZoneCheck") as CheckBox).isSelected)
            assertEquals("Europe/Berlin", (again.lookup("#timeZoneCombo") as ComboBox<*>).value)
            (again.lookupButton(ButtonType.CANCEL) as Button).fire()
        }
    }

    @Test
    fun driverLoadTaskListsTheBundledDriversForPostgres() {
        // The dialog has no owner. The task is started on the FX thread, but its result is awaited
        // from the test thread with a 20 s limit.
        val dialog = Fx.run { DriverManagerDialog(null, Connector("postgres")) }
        val task = Fx.run { DriverLoadTask(dialog, false, false).also { dialog.rx.runTask(it) } }
        val loaded = task.get(20, TimeUnit.SECONDS)
        assertEquals(listOf("org.postgresql.Driver"), loaded.map { it.className })
        // Only the shape of the jar name is checked; the version part may be any run of digits and
        // dots.
        assertTrue(loaded.single().jarFile.name.matches(Regex("postgresql-[0-9.]+\\.jar")), loaded.single().jarFile.name)
        // Polled, since the combo's pick may land after get has returned.
        val picked = waitFor(what = "driver picked") { Fx.run { DriverManagerDialog.driverCombo(dialog).value } }
        assertEquals(loaded.single(), picked)
    }

    @Test
    fun failedDriverDownloadOffersTheRetry() {
        val dialog = Fx.run { DriverManagerDialog(null, Connector("postgres")) }
        // Checks the built URL before any download. The backreference \1 requires the version
        // folder and the version in the jar name to be the same.
        val built = Fx.run { DriverDownloadRetryTask(dialog).downloadUrl() }
        assertTrue(built.matches(Regex("https://repo1\\.maven\\.org/maven2/org/postgresql/postgresql/([0-9.]+)/postgresql-\\1\\.jar")), built)
        // Points the repository at a loopback address, so the download the test expects to fail
        // does fail and the retry dialog appears.
        AppSettings.put("driverRepository", "http://127.0.0.1:1/maven2")
        Fx.run { dialog.rx.runTask(DriverDownloadRetryTask(dialog)) }
        val retry = waitFor(what = "retry dialog") { showing("retryDownloadDialog") }
        Fx.run {
            // The message names the failed location under the configured repository.
            assertTrue(retry.contentText.contains("http://127.0.0.1:1/maven2/org/postgresql/postgresql/"), retry.contentText)
            assertEquals(listOf("Retry", "Add a driver jar", "Network settings"), retry.buttonTypes.take(3).map { it.text })
            (retry.lookupButton(ButtonType.CANCEL) as Button).fire()
        }
        // After cancel the combo is still empty, so no driver was added.
        assertTrue(DriverManagerDialog.driverCombo(dialog).items.isEmpty())
    }

    @Test
    fun quickTourOfferShowsAfterTheIdleDelayAndCounts() {
        // Opens a project window on an empty Project and focuses it, then leaves it idle.
        Fx.run { OfferHost.open(Project(), null).window.requestFocus() }
        // Three seconds in, the bubble must not be there yet; waitFor then allows up to 20 s more.
        // So the idle delay must lie between about 3 s and 23 s.
        Thread.sleep(3000)
        assertNull(bubble(), "offered before the idle delay")
        waitFor(what = "quick tour offer") { bubble() }
        // In the fresh home the counter starts at the default 0, and one offer makes it 1.
        assertEquals(1, AppSettings.getInt("quickTourOffer", 0))
    }

    /**
     * Like showing, but it matches any node with that id, not only a DialogPane.
     */
    private fun bubble() = Fx.run {
        Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull { it.scene?.root?.lookup("#bubbleQuickTourOffer") }
    }

    @Test
    fun calloutSolverPlacesBubblesWithoutOverlap() {
        val slots = CalloutLayoutSolver.solve(listOf(300.0, 100.0, 105.0, 110.0), listOf(80.0, 80.0, 120.0, 80.0), 400.0, 12.0)
        val sorted = slots.sortedBy { it.x }
        // Sorted by x, each slot's right edge plus the 12 gap must not pass the next slot's x,
        // with 1e-9 slack for rounding. A slot ending at 188, for example, lets the next one start
        // at 200 at the earliest.
        sorted.zipWithNext().forEach { (a, b) -> assertTrue(a.right + 12.0 <= b.x + 1e-9, "$a overlaps $b") }
        // The whole set must fit within 0 to 400.
        assertTrue(sorted.first().x >= 0.0 && sorted.last().right <= 400.0)

        // Five wrapping labels whose anchors differ by only one in their first value; three share
        // 20 and two share 80 in the second. One more label has no anchor at all.
        val items = (0 until 5).map { i ->
            CalloutItem(Label("Callout $i, a bubble with some words in it").apply { isWrapText = true }, CalloutAnchor(40.0 + i, if (i < 3) 20.0 else 80.0))
        } + CalloutItem(Label("Unanchored"), null)
        val pane = Fx.run {
            TourCalloutPane(WritableImage(1200, 900), 2, items).also { pane ->
                Stage().apply { scene = Scene(pane, 900.0, 800.0); show() }
            }
        }
        Fx.run {
            // CSS and layout are forced so boundsInParent are final before they are read, without
            // waiting for a pulse.
            pane.applyCss()
            pane.layout()
            // Callouts with the same top edge form a row. Within a row, sorted by left edge, no
            // box may run into the next, and every box must lie inside the pane's width.
            items.map { it.region.boundsInParent }.groupBy { it.minY }.values.forEach { row ->
                row.sortedBy { it.minX }.zipWithNext().forEach { (a, b) -> assertTrue(a.maxX <= b.minX, "$a overlaps $b") }
            }
            assertTrue(items.all { it.region.boundsInParent.minX >= 0.0 && it.region.boundsInParent.maxX <= pane.width + 1e-9 })
        }
    }

    @Test
    fun exitOfferIsMadeOnTheFirstCloseAndNotOnALaterOne() {
        // The settings file is written before the first welcome window exists, so that window
        // reads it.
        AppDirs.appDir().resolve("settings.properties").writeText("identity=offer-test\n")
        val first = welcome()
        // The close request is posted rather than run through Fx.run, so the offer can open while
        // the test polls for it.
        Platform.runLater { first.fireEvent(WindowEvent(first, WindowEvent.WINDOW_CLOSE_REQUEST)) }
        val offer = waitFor(what = "exit offer") { showing("exitOfferDialog") }
        // The offer leaves the window open, so the close request was held back while the offer
        // showed.
        assertTrue(Fx.run { first.isShowing }, "the offer keeps the window open")
        Fx.run { (offer.lookupButton(ButtonType.CLOSE) as Button).fire() }
        waitFor(what = "welcome window closed") { Fx.run { true.takeUnless { first.isShowing } } }
        // Closing through the offer sets the exit offer flag, and that is what suppresses the
        // offer the second time.
        assertTrue(AppSettings.exitOfferFlag().isSet())

        val later = welcome()
        // This close runs inside Fx.run and returns with the window already hidden, so no dialog
        // held the handler.
        Fx.run { later.fireEvent(WindowEvent(later, WindowEvent.WINDOW_CLOSE_REQUEST)) }
        assertFalse(Fx.run { later.isShowing })
        assertNull(showing("exitOfferDialog"))
    }
}

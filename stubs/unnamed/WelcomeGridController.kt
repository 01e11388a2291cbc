// Stand-in for the host application's class WelcomeGridController.
package unnamed

import com.alravia.dbschema.dbms.Dbms
import com.alravia.dbschema.schema.Connector
import com.alravia.dbschema.schema.Project
import java.io.File
import javafx.concurrent.Task
import javafx.scene.control.Alert
import javafx.scene.control.ButtonType
import javafx.scene.control.Dialog
import javafx.scene.control.Label
import javafx.scene.control.TextField
import javafx.scene.layout.GridPane
import javafx.scene.layout.VBox
import org.apache.logging.log4j.LogManager

/**
 * What the welcome window's Start New pane, tutorials and menus do: its [localizer] binds their
 * keys to the handlers here.
 */
class WelcomeGridController(
    private val scene: BaseScene,
    private val rx: ChatDialogs,
    private val header: HeaderPanel,
    private val welcome: Boolean,
    private val gridId: String,
) {
    private val localizer = ChatDialogs(WelcomeGridController::class, this)
    private val picker = DatabasePicker()

    fun localizer(): ChatDialogs = localizer

    /** The Start New pane; [onSample] opens a sample. */
    fun createStartPane(onSample: (String) -> Unit): StartNewPane =
        StartNewPane(
            localizer, picker,
            onConnect = { database, password -> rx.runTask(ConnectTask(scene, connector(database, password))) },
            onDesign = { database -> newProject(database, "welcomeDesign") },
            onImport = { file, _ -> openFile(file) },
            defaultDatabase = { DEFAULT_DATABASE },
            onSample = onSample,
        ).apply { id = gridId }

    fun update() {}

    /** The purchase offer the header shows; the community edition shows none. */
    fun purchaseBanner(): String? = null

    /** Opens [file], or nothing when there is none. */
    fun openTask(file: File?): Task<*> = BackgroundTask(scene) { file?.let(::openFile) }

    /** Opens the project of [file] as the history reopen does: where the licence allows Pro; otherwise the purchase dialog shows, and no project opens. */
    private fun openFile(file: File) {
        if (LicenseManager.state().allowsPro()) rx.runTask(FileTask(scene, file)) else PurchaseDialog(scene.window, ProductType.PRO).showDialog()
    }

    /** A connection to [dbId] with [password], at the URL, as the user and with the advanced settings the settings keep for it, or the system's defaults. */
    private fun connector(dbId: String, password: String?) = Connector(dbId).apply {
        val dbms = Dbms.forDbId(dbId)
        url = AppSettings.getString("connection.$dbId.url", dbms.defaultUrl ?: "")
        user = AppSettings.getString("connection.$dbId.user", dbms.defaultUser ?: "")
        sshConfiguration = AppSettings.get("connection.$dbId.sshConfiguration")
        setUrlParameters(AppSettings.get("connection.$dbId.urlParameters"))
        setConnectionProperties(AppSettings.get("connection.$dbId.connectionProperties"))
        setTimeZone(AppSettings.get("connection.$dbId.timeZone"))
        setPassword(password)
    }

    /** The connection settings of the database selected in the picker: its URL and user, and the advanced settings; OK keeps them for the next Connect. */
    @ActionHandler
    fun settings() {
        val dbId = picker.selectedDatabase() ?: return
        val connector = connector(dbId, null)
        val url = TextField(connector.url).apply {
            id = "connectionUrl"
            prefColumnCount = 30
        }
        val user = TextField(connector.user).apply { id = "connectionUser" }
        val advanced = ConnectionConfigPane(connector, { Dbms.forDbId(dbId).driverClassName }) {
            ChatDialogs.createAlert(Alert.AlertType.INFORMATION, url.text, "jdbcUrl", url.scene.window).show()
        }
        advanced.loadConfiguration()
        val dialog = Dialog<ButtonType>().apply {
            scene.window?.let(::initOwner)
            title = localizer.text("connectionSettings.text", dbId)
            dialogPane.id = "connectionSettings"
            dialogPane.content = VBox(12.0, GridPane().apply {
                hgap = 8.0
                vgap = 4.0
                addRow(0, Label(localizer.text("connectionUrl.text")), url)
                addRow(1, Label(localizer.text("connectionUser.text")), user)
            }, advanced)
            dialogPane.buttonTypes.setAll(ButtonType.OK, ButtonType.CANCEL)
            dialogPane.lookupButton(ButtonType.OK).id = "connectionSettingsOk"
        }
        if (dialog.showAndWait().orElse(null) != ButtonType.OK) return
        advanced.saveConfiguration()
        mapOf(
            "url" to url.text, "user" to user.text, "sshConfiguration" to connector.sshConfiguration, "urlParameters" to connector.urlParameters,
            "connectionProperties" to connector.connectionProperties, "timeZone" to connector.timeZone,
        ).forEach { (key, value) -> if (value.isNullOrBlank()) AppSettings.remove("connection.$dbId.$key") else AppSettings.put("connection.$dbId.$key", value) }
    }

    /** Opens a new, empty project on [dbId], asked for from [source]. */
    fun newProject(dbId: String, source: String) {
        logger.info { "New project on $dbId from $source" }
        OfferHost.open(Project(), null)
        scene.window?.hide()
    }

    /** Starts the quick tour in a new project window. */
    @ActionHandler
    fun quickTour() {
        val host = OfferHost.open(Project(), null)
        QuickTourPrompt(host, com.alravia.dbschema.tips.tips.QuickTour(PromptKind.QuickTour, false))
    }

    @ActionHandler
    fun reopenModelChooseFile() {
        val file = FileDialogs.chooseFile(scene, localizer.text("reopenModelChooseFile.text"), FileFilterType.ALL) ?: return
        openFile(file)
    }

    @ActionHandler
    fun manageDrivers() {
        val dialog = DriverManagerDialog(scene.window, Connector(DEFAULT_DATABASE))
        dialog.show()
    }

    @ActionHandler
    fun aboutDialog() {
        ChatDialogs.createAlert(Alert.AlertType.INFORMATION, BundleText.appTitle(), "aboutDialog", scene.window).show()
    }

    @ActionHandler fun uiScale90() = scale(90)
    @ActionHandler fun uiScale100() = scale(100)
    @ActionHandler fun uiScale125() = scale(125)
    @ActionHandler fun uiScale150() = scale(150)
    @ActionHandler fun uiScale175() = scale(175)
    @ActionHandler fun uiScale200() = scale(200)
    @ActionHandler fun uiScale300() = scale(300)

    private fun scale(percent: Int) {
        AppSettings.put("uiScale", percent)
        scene.root.style = "-fx-font-size: ${13.0 * percent / 100}px;"
    }

    companion object {
        private val logger = AppLog(LogManager.getLogger(loggerTarget(WelcomeGridController::class.java)))

        const val DEFAULT_DATABASE = "postgres"

        /** Counts [event]; the count stays on this machine, in the log. */
        fun track(event: AnalyticsEvent) {
            logger.info { "Event: $event" }
        }
    }
}

// Stand-in for the host application's class DriverManagerDialog.
package unnamed

import com.alravia.dbschema.dbms.Dbms
import com.alravia.dbschema.schema.Connector
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import javafx.scene.control.Alert
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.control.ComboBox
import javafx.scene.control.Dialog
import javafx.scene.control.Label
import javafx.scene.layout.GridPane
import javafx.scene.layout.VBox
import javafx.stage.Window

/** Picks the JDBC driver of [connector]'s database, loading the drivers there are as it shows, and the values of its URL parameters. */
class DriverManagerDialog(owner: Window?, private val connector: Connector) : Dialog<ButtonType>() {
    val rx = ChatDialogs(DriverManagerDialog::class, this)
    private val drivers = ComboBox<DriverEntry>().apply { id = "driverCombo" }
    private val addLink = rx.createLink("addDriver")
    private var loading = false
    private var driversLoading = true
    private var loadedDbId: String? = null
    private var pendingParameter: UrlParameter? = null
    private val parameterValues = HashMap<UrlParameter, String?>()

    init {
        owner?.let(::initOwner)
        title = rx.text("manageDrivers.text")
        dialogPane.id = "driverManagerDialog"
        val dbms = Dbms.forDbId(connector.dbId)
        val parameters = GridPane().apply {
            hgap = 8.0
            vgap = 8.0
            dbms.urlParameters.forEachIndexed { row, parameter -> addRow(row, Label(parameter.name), DriverSelectionCombo(this@DriverManagerDialog, parameter)) }
        }
        dialogPane.content = VBox(8.0, rx.label("driverLabel", dbms.displayNameOrDbId), drivers, addLink, parameters)
        dialogPane.buttonTypes.add(ButtonType.CLOSE)
        setOnShown { rx.runTask(DriverLoadTask(this, true, true)) }
    }

    fun connection(): Connector = connector

    fun showError(message: String, error: Throwable) = rx.showError(dialogPane.scene, message, error)

    fun showError(key: String) = rx.showError(dialogPane.scene, key)

    /** Asks, with the text of [key] filled from [args], to retry (YES), add a driver (NO), see the network settings (APPLY) or leave it. */
    fun showOptionsDialog(key: String, vararg args: Any?): Choice {
        val options = listOf(
            ButtonType(rx.text("$key.retry.text"), ButtonBar.ButtonData.YES),
            ButtonType(rx.text("$key.addDriver.text"), ButtonBar.ButtonData.NO),
            ButtonType(rx.text("$key.network.text"), ButtonBar.ButtonData.APPLY),
            ButtonType.CANCEL,
        )
        val alert = ChatDialogs.createAlert(Alert.AlertType.ERROR, rx.text("$key.text", *args), key, dialogPane.scene?.window, *options.toTypedArray())
        return Choice(alert.showAndWait().map { it.buttonData }.orElse(ButtonBar.ButtonData.CANCEL_CLOSE))
    }

    /** Installs a driver jar the user picks, then loads the drivers again. */
    @ActionHandler
    fun addDriver() {
        val jar = FileDialogs.chooseFile(dialogPane.scene, rx.text("addDriver.text"), FileFilterType.ALL) ?: return
        val dir = DriverRepository.driversDir(connector.dbId).apply { mkdirs() }
        Files.copy(jar.toPath(), dir.resolve(jar.name).toPath(), StandardCopyOption.REPLACE_EXISTING)
        rx.runTask(DriverLoadTask(this, true, false))
    }

    /** The answer of [showOptionsDialog]. */
    class Choice(private val data: ButtonBar.ButtonData) {
        fun buttonData(): ButtonBar.ButtonData = data
    }

    companion object {
        fun logTag(): String = DriverManagerDialog::class.java.name

        fun driverCombo(dialog: DriverManagerDialog): ComboBox<DriverEntry> = dialog.drivers

        fun setLoading(dialog: DriverManagerDialog, loading: Boolean) {
            dialog.loading = loading
        }

        fun setDriversLoading(dialog: DriverManagerDialog, loading: Boolean) {
            dialog.driversLoading = loading
        }

        fun isBusy(dialog: DriverManagerDialog): Boolean = dialog.driversLoading

        fun loadedDbId(dialog: DriverManagerDialog): String? = dialog.loadedDbId

        fun updateDbId(dialog: DriverManagerDialog, dbId: String) {
            dialog.loadedDbId = dbId
        }

        /** Keeps a driver picked where there is one. */
        fun refreshSelection(dialog: DriverManagerDialog) {
            if (dialog.drivers.value == null) dialog.drivers.value = dialog.drivers.items.firstOrNull()
        }

        fun updateButtons(dialog: DriverManagerDialog) {
            dialog.addLink.isDisable = isBusy(dialog)
        }

        fun setPendingDriver(dialog: DriverManagerDialog, parameter: UrlParameter?) {
            dialog.pendingParameter = parameter
        }

        fun pendingDriver(dialog: DriverManagerDialog): UrlParameter? = dialog.pendingParameter

        fun isDriverPending(dialog: DriverManagerDialog): Boolean = dialog.pendingParameter != null

        fun setParamValue(dialog: DriverManagerDialog, parameter: UrlParameter, value: String?) {
            dialog.parameterValues[parameter] = value
        }
    }
}

/*
 * A background task that fills the dialog's driver combo. Construction clears the combo. call, run
 * by the task framework, collects the installed drivers, or the bundled ones when none are
 * installed. succeeded adds them to the combo and picks the one matching the connection's stored
 * jar and class. When the combo is still empty, it either starts a download retry or, if allowed,
 * asks the user whether to load a fallback. Failures are logged and shown as an error.
 */
package unnamed

import com.alravia.dbschema.dbms.Dbms

import javafx.concurrent.Task

internal class DriverLoadTask(
    private val owner: DriverManagerDialog,
    private val refreshSelection: Boolean,
    private val fallbackOnEmpty: Boolean
) : Task<List<DriverEntry>>() {
    /**
     * Resolved when the task is built, so later changes to the connection's database id are not
     * seen by this task.
     */
    private val repository = DriverRepository.forDbId(owner.connection().dbId)
    override fun call(): List<DriverEntry> {
        updateMessage(owner.rx.text("loadingDrivers.text"))
        val result: MutableList<DriverEntry> = ArrayList(repository.installedDrivers())
        // Bundled drivers are used only when no installed driver exists, never together with
        // installed ones.
        if (result.isEmpty()) {
            result.addAll(repository.bundledDrivers())
        }
        return result
    }

    override fun succeeded() {
        DriverManagerDialog.setLoading(owner, false)
        val loadedDrivers = getValue()
        DriverManagerDialog.driverCombo(owner).items.addAll(loadedDrivers)
        DriverManagerDialog.driverCombo(owner).value =
            repository.pickDriver(loadedDrivers, owner.connection().driverJarFileName, owner.connection().driverJarClassName)
        DriverManagerDialog.setDriversLoading(owner, false)
        if (DriverManagerDialog.driverCombo(owner).items.isEmpty()) {
            var loadFallback = false
            // A download is started only when the database has a JDBC driver on the web and its id
            // differs from the dialog's loaded id; otherwise, when fallbackOnEmpty is set, the
            // user is asked.
            if (Dbms.forDbId(owner.connection().dbId).hasJDBCDriverOnWeb
                    .value() && owner.connection().dbId != DriverManagerDialog.loadedDbId(owner)
            ) {
                owner.rx.runTask(DriverDownloadRetryTask(owner))
            } else if (fallbackOnEmpty) {
                if (owner.rx.confirm(
                        owner.dialogPane.getScene(), owner.rx.text(
                            "noDriversLoadedConfirm.text",
                            Dbms.forDbId(owner.connection().dbId).displayNameOrDbId
                        ), owner.rx.text("loadDriverNow.text")
                    )
                ) {
                    loadFallback = true
                }
            }
            // A declined prompt, or a call with fallbackOnEmpty false, leaves the combo empty.
            if (loadFallback) {
                val dbId = owner.connection().dbId
                owner.rx.runTask(DriverLoadFallbackTask(owner, dbId))
            }
        }
        if (refreshSelection) {
            DriverManagerDialog.refreshSelection(owner)
        }
        DriverManagerDialog.setLoading(owner, true)
        DriverManagerDialog.updateButtons(owner)
    }

    /**
     * On failure the combo stays cleared, because init emptied it.
     */
    override fun failed() {
        val throwable = getException()
        AppLog.error(DriverManagerDialog.logTag(), throwable)
        owner.rx.showError(
            DialogOwner.sceneOf(owner),
            "loadDriverError",
            throwable
        )
    }

    init {
        // Runs when the task is constructed, on the caller's thread and before the task is queued,
        // so old entries disappear even if loading fails.
        DriverManagerDialog.driverCombo(owner).items.clear()
    }
}

// Stand-in for the host application's class DriverLoadFallbackTask.
package unnamed

import javafx.concurrent.Task

/** When no driver of [dbId] could be had: lets the user add a driver jar by hand. */
class DriverLoadFallbackTask(private val dialog: DriverManagerDialog, private val dbId: String) : Task<Unit>() {
    override fun call() {}

    override fun succeeded() = dialog.addDriver()
}

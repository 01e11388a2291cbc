// Stand-in for the host application's class RefreshLicenseTask.
package unnamed

import javafx.concurrent.Task
import javafx.scene.Scene

/** Refreshes the licence from the licence server, which licensing refuses. */
class RefreshLicenseTask(private val scene: Scene) : Task<Unit>() {
    override fun call(): Unit = throw LicensingRefused("Refreshing the licence")
}

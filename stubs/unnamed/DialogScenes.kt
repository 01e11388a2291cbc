// Stand-in for the host application's class DialogScenes.
package unnamed

import javafx.scene.control.ProgressBar

/** Where dialogs show the progress of their work. */
object DialogScenes {
    var progressBar: ProgressBar? = null
        private set

    fun attach(bar: ProgressBar) {
        progressBar = bar
    }
}

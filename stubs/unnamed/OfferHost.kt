// Stand-in for the host application's class OfferHost, the scene of a project window.
package unnamed

import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.store.ProjectLoader
import java.io.File
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.layout.BorderPane
import javafx.stage.Stage

/** The scene of the window that shows [project], kept in [file]. */
class OfferHost(val project: Project, val file: File?) : BaseScene(BorderPane(), 1000.0, 700.0) {
    private val rx = ChatDialogs(OfferHost::class, this)
    private val units = UnitContainer()

    init {
        val pane = root as BorderPane
        pane.top = MenuBar(rx.menu("helpMenu"))
        pane.center = Label(file?.nameWithoutExtension ?: "")
    }

    fun actions(): ChatDialogs = rx

    fun dialogs(): ChatDialogs = rx

    /** Writes the project to its file. */
    fun save() = ProjectLoader.write(project, checkNotNull(file) { "the project has no file yet" })

    fun unitContainer(): UnitContainer = units

    companion object {
        /** Shows [project] in a window of its own, which offers the quick tour. */
        fun open(project: Project, file: File?): OfferHost {
            val host = OfferHost(project, file)
            Stage().apply {
                title = file?.nameWithoutExtension ?: BundleText.appTitle()
                scene = host
                show()
            }
            QuickTourOffer.install(host)
            return host
        }
    }
}

// Stand-in for the host application's class OfferHost, the scene of a project window.
package unnamed

import com.alravia.dbschema.schema.Diagram
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.store.ProjectLoader
import java.io.File
import java.sql.Connection
import javafx.scene.control.ButtonType
import javafx.scene.control.MenuBar
import javafx.scene.control.ProgressBar
import javafx.scene.control.Tab
import javafx.scene.control.TabPane
import javafx.scene.control.TextInputDialog
import javafx.scene.control.ToolBar
import javafx.scene.input.KeyCombination
import javafx.scene.layout.BorderPane
import javafx.scene.layout.VBox
import javafx.stage.Stage
import javafx.stage.Window
import javafx.stage.WindowEvent

/**
 * The scene of the window that shows [project], kept in [file]: its workspace holds a diagram of the project's tables
 * and an SQL editor, which runs on the database of the project's connector.
 */
class OfferHost(val project: Project, file: File?) : BaseScene(BorderPane(), 1000.0, 700.0) {
    var file: File? = file
        private set

    private val rx = ChatDialogs(OfferHost::class, this)
    private val units = UnitContainer(this)
    private var database: Connection? = null
    private val workspace = Workspace(WorkspaceLayout(
        DiagramContainer(DiagramNode(Diagram.of(project))).apply { id = "diagram-main" },
        EditorComponent("main", ::connection, rx::runTask),
    ))

    init {
        val pane = root as BorderPane
        pane.id = "project"
        pane.top = VBox(MenuBar(rx.menu("helpMenu")), ToolBar(
            rx.createButton("openAskTab", ::openAskTab),
            rx.createButton("saveProject", ::saveProject),
            rx.createButton("export", ::export),
        ))
        accelerators[KeyCombination.keyCombination("Shortcut+S")] = Runnable { saveProject() }
        pane.center = workspace.layout()
        pane.bottom = ProgressBar().apply { id = "progressBar"; rx.attachProgress(this) }
        windowProperty().addListener { _, _, window -> window?.addEventHandler(WindowEvent.WINDOW_HIDDEN) { database?.close() } }
    }

    fun actions(): ChatDialogs = rx

    fun dialogs(): ChatDialogs = rx

    fun workspace(): Workspace = workspace

    /** Opens the assistant's Ask tab, on a session of its own, in the centre area; selects it where it is open already. */
    fun openAskTab() {
        val open = (centre().center as? TabPane)?.tabs?.firstOrNull { it.id == "ai-ask" }
        if (open != null) open.tabPane.selectionModel.select(open) else dock(AiAskTab(AiSession(this)))
    }

    /** Shows [content] as a tab of the centre area, beside the workspace's tab, and selects it. */
    fun dock(content: EditorContent) {
        val tabs = centre().center as? TabPane ?: TabPane(Tab(project.name, workspace.layout()).apply { isClosable = false }).also { centre().center = it }
        val tab = Tab(content.title, content.contentNode).apply {
            id = content.tabId
            graphic = content.icon
        }
        tabs.tabs += tab
        tabs.selectionModel.select(tab)
    }

    private fun centre() = root as BorderPane

    /** Asks for the script of an export template and runs it for the project's schema on the project's connection; the first column of what it answers opens as a unit. */
    fun export() {
        val schema = project.schemas.firstOrNull() ?: return
        val script = TextInputDialog().apply {
            initOwner(window)
            dialogPane.id = "exportScript"
            editor.id = "exportScriptText"
            dialogPane.lookupButton(ButtonType.OK).id = "exportScriptOk"
            title = rx.text("export.text")
            headerText = rx.text("exportScript.text")
        }.showAndWait().orElse(null)?.takeIf { it.isNotBlank() } ?: return
        rx.runTask(ExportTask(ExportRequest(schema.name, ExportRequest.Template(script, schema)), object : ExportSink {
            override fun execute(script: String, table: ExportTable) = connection().createStatement().use { statement ->
                statement.executeQuery(script).use { rows -> while (rows.next()) table.addRow(*Array(rows.metaData.columnCount) { rows.getObject(it + 1) }) }
            }

            /** Nothing was written that needs undoing. */
            override fun handleError(error: Throwable) {}
        }, this))
    }

    /** Writes the project to its file. */
    fun save() = ProjectLoader.write(project, checkNotNull(file) { "the project has no file yet" })

    /** Saves the project through [SaveTask]; a project without a file, or read from a database file, asks for one first, and a cancel saves nothing. */
    fun saveProject() {
        file = file?.takeUnless(OpenSqliteTask::isDatabase) ?: FileDialogs.chooseSaveFile(SaveRequest(window, rx.text("saveProject.text"), null)) ?: return
        rx.runTask(SaveTask(this))
    }

    fun unitContainer(): UnitContainer = units

    /** Lets the user choose a project file and opens it in a window of its own; a paid feature, which the licence must allow. */
    @RequiresFeature(OPEN_PROJECT_FILE)
    fun openProjectFile() {
        if (!Licensing.allows(OPEN_PROJECT_FILE)) throw LicensingRefused("Opening a project file")
        val chosen = FileDialogs.chooseFile(this, rx.text("openProjectFile.text"), FileFilterType.ALL) ?: return
        rx.runTask(FileTask(this, chosen))
    }

    /** The open connection to the project's database, opened on first use. */
    private fun connection(): Connection =
        database ?: checkNotNull(project.connector) { "the project has no database connection" }.connect().also { database = it }

    companion object {
        const val OPEN_PROJECT_FILE = "openProjectFile"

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

        /** The scene of [project], shown in [window], or in a window of its own where none is given. */
        fun create(project: Project, window: Window?): OfferHost = OfferHost(project, null).also { host ->
            ((window as? Stage) ?: Stage()).apply {
                scene = host
                show()
            }
        }
    }
}

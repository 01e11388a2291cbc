package unnamed

import java.io.File

import javafx.geometry.Pos
import javafx.scene.control.Button
import javafx.scene.control.ComboBox
import javafx.scene.control.ContentDisplay
import javafx.scene.control.Separator
import javafx.scene.control.ToggleButton
import javafx.scene.control.ToggleGroup
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.Region
import javafx.scene.layout.VBox

import org.apache.logging.log4j.LogManager

/**
 * The "Start New" pane of the welcome screen: a segmented selector of the start modes, the
 * database picker, an import file row shown only in import mode, and a run button for the
 * chosen mode.
 *
 * @param onConnect opens the chosen database with the picker's password
 * @param onDesign starts a logical design on the chosen database
 * @param onImport imports the given file into the chosen database
 * @param defaultDatabase provides the database selected in the connect and import modes when the
 *                        picker holds none, the logical design, or comes from the sample mode
 * @param onSample opens the chosen sample database, or null when the sample mode is not offered
 *
 * @see DatabasePicker
 * @see ChatDialogs
 */
class StartNewPane internal constructor(
    private val ui: ChatDialogs,
    private val picker: DatabasePicker,
    private val onConnect: (database: String, password: String?) -> Unit,
    private val onDesign: (database: String) -> Unit,
    private val onImport: (file: File, database: String) -> Unit,
    private val defaultDatabase: () -> String,
    private val onSample: ((database: String) -> Unit)?
) : VBox() {

    private val modeGroup = ToggleGroup()

    /**
     * The sample mode gets no button when onSample is null. setMode's getValue would then throw
     * for SAMPLE, so that mode must never be set in that case.
     */
    private val modeButtons: Map<StartMode, ToggleButton> = StartMode.entries
        .filter { mode -> !(mode == StartMode.SAMPLE && onSample == null) }
        .associateWith { mode -> createModeButton(mode) }

    private var mode: StartMode = StartMode.CONNECT

    private val filePathBox = ComboBox<String>()

    /** The import file row, visible only while the import mode is chosen. */
    private val importRow = HBox().withSpacing()

    /** The run button; its text and enabled state are driven by [updateRunButton]. */
    private val runButton = Button().apply {
        id = "runSelection"
        styleClass.add("run-selection")
        graphic = ui.icon("runSelection")
        contentDisplay = ContentDisplay.RIGHT
        setOnAction { runSelection() }
    }

    init {

        val startSelectorHBox = HBox()

        val selectorContainer = startSelectorHBox.styled("segmented").apply {
            children.addAll(modeButtons.values)
            // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the segmented selector never grows
            // past its preferred width.
            maxWidth = Double.NEGATIVE_INFINITY
        }
        // Clicking the selected toggle again clears the group's selection; this listener puts the
        // previous toggle back.
        modeGroup.selectedToggleProperty().addListener { _, oldMode, newMode ->
            if (newMode == null) modeGroup.selectToggle(oldMode) // a mode always stays selected
        }
        val searchField = picker.searchField()
        searchField.prefWidth = 200.0
        val searchHBox = HBox().withSpacing().aligned(Pos.CENTER_LEFT)
            .withChildren(selectorContainer, createSpacer(), searchField)

        filePathBox.apply {
            isEditable = true
            maxWidth = Double.MAX_VALUE
            promptText = ui.text("importFilePrompt.text")
            DataLoader("DataLoader").recentFiles().forEach { source -> items.add(source.file().absolutePath) }
            // Listening to the editor text rather than the value refreshes the run button on every
            // keystroke, before the edit is committed.
            editor.textProperty().addListener { _, _, _ -> updateRunButton() }
            HBox.setHgrow(this, Priority.ALWAYS)
        }

        importRow.apply {
            children.addAll(filePathBox, ui.createButton("browseImportFile") { chooseImportFile() })
            // The import row is as wide as the mode selector, and is held at that width by
            // USE_PREF_SIZE.
            prefWidthProperty().bind(selectorContainer.widthProperty())
            maxWidth = Double.NEGATIVE_INFINITY
            DialogOwner.register(this)
        }

        picker.selectedDatabaseProperty().addListener { _, _, _ -> updateRunButton() }
        picker.setOnActivate { runSelection() }
        VBox.setVgrow(picker, Priority.ALWAYS)

        val rightFooter = HBox().withSpacing(14.0).aligned(Pos.CENTER_LEFT)
            .withChildren(ui.createLink("settings"), createSpacer(), runButton)

        withVerticalSpacing()
        padded(16.0, 30.0, 12.0, 30.0)
        styled("welcome")
        children.addAll(searchHBox, importRow, picker, Separator(), rightFooter)

        // Runs after every control exists, because it drives the picker, the import row and the
        // run button. The mode field already holds CONNECT, so this counts as no change.
        setMode(StartMode.CONNECT, log = false)
    }

    /** The import file text, whitespace-trimmed. */
    private fun currentFilePath(): String = (filePathBox.editor.text ?: "").trim()

    /** Selects the logical design mode. */
    fun selectDesignMode() = setMode(StartMode.DESIGN, log = false)

    private fun createModeButton(startMode: StartMode) =
        ToggleButton(ui.text("${startMode.key()}.text"), ui.icon(startMode.key())).apply {
            id = startMode.key()
            toggleGroup = modeGroup
            setOnAction { setMode(startMode, log = true) }
            if (startMode == StartMode.DESIGN) styleClass.add("pro-feature")
        }

    /**
     * Syncs the toggle, picker, selection, import row and run button to newMode. The picker's
     * fixed databases are set before the selection checks below.
     */
    private fun setMode(newMode: StartMode, log: Boolean) {
        val previousMode = mode
        val modeChanged = newMode != previousMode
        if (log && modeChanged) logger.debug { "Welcome grid mode: ${newMode.displayName()}" }
        mode = newMode
        modeGroup.selectToggle(modeButtons.getValue(newMode))
        picker.setDesignMode(newMode == StartMode.DESIGN)
        picker.setFixedDatabases(if (newMode == StartMode.SAMPLE) SchemaList.sampleDatabases() else null)
        picker.setConnectMode(newMode == StartMode.CONNECT)
        if (newMode == StartMode.DESIGN) {
            // Entering design mode always switches to the logical design. Re-selecting design mode
            // keeps the user's pick unless there is none.
            if (modeChanged || picker.selectedDatabase() == null) picker.selectDatabase("LogicalDesign")
        } else if (newMode == StartMode.SAMPLE) {
            // only the sample databases can be chosen here
            if (picker.selectedDatabase() !in SchemaList.sampleDatabases()) {
                // Throws if there are no sample databases.
                picker.selectDatabase(SchemaList.sampleDatabases().first())
            }
        } else {
            // a selection left from the sample or design mode, or no selection, falls back to
            // the default database
            if (previousMode == StartMode.SAMPLE || picker.selectedDatabase() == null
                || picker.selectedDatabase() == "LogicalDesign"
            ) picker.selectDatabase(defaultDatabase())
        }
        importRow.isVisible = newMode == StartMode.IMPORT
        updateRunButton()
    }

    private fun updateRunButton() {
        val selectedDatabase = picker.selectedDatabase()
        // Only the connect mode names the database in the button text.
        runButton.text = if (mode == StartMode.CONNECT && selectedDatabase != null) {
            ui.text("runConnectTo.text", selectedDatabase)
        } else {
            ui.text("${mode.runKey()}.text")
        }
        // Disabled with no database, or in import mode with a blank file path.
        runButton.isDisable = selectedDatabase == null
                || (mode == StartMode.IMPORT && currentFilePath().isEmpty())
    }

    private fun runSelection() {
        // Picker activation bypasses the button, so its disabled state is checked here too; with
        // no database selected this returns before the throw.
        if (runButton.isDisable) return
        val db = picker.selectedDatabase() ?: throw IllegalStateException("the Start New pane has no database selected")
        when (mode) {
            StartMode.CONNECT -> onConnect(db, picker.password())
            StartMode.DESIGN -> onDesign(db)
            StartMode.IMPORT -> onImport(File(currentFilePath()), db)
            // SAMPLE can only be set through its button, which exists only when onSample is set.
            StartMode.SAMPLE -> onSample?.invoke(db)
        }
    }

    private fun chooseImportFile() {
        val scene = scene
        val title = ui.text("importFilePrompt.text")
        // A cancelled dialog leaves the current file path unchanged.
        val file = FileDialogs.chooseFile(scene, title, filters = arrayOf(FileFilterType.ALL)) ?: return
        filePathBox.value = file.absolutePath
    }

    private fun createSpacer() = Region().apply { HBox.setHgrow(this, Priority.ALWAYS) }

    companion object {
        private val logger = AppLog(LogManager.getLogger(loggerTarget(StartNewPane.Companion::class.java)))
    }
}

package unnamed

import com.alravia.dbschema.ai.client.tool.AskUserArguments
import com.alravia.dbschema.ai.client.tool.AskUserResult
import com.alravia.dbschema.ai.client.tool.FieldValue
import com.alravia.dbschema.ai.client.tool.FormField
import com.alravia.dbschema.ai.client.tool.PressedButton

import javafx.collections.FXCollections
import javafx.scene.Node
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.scene.control.TextField
import javafx.scene.layout.GridPane
import javafx.stage.Modality
import javafx.stage.Window
import javafx.util.Callback

/**
 * Form dialog built from [AskUserArguments]: a message followed by one row per field. It returns
 * the pressed button and, when OK was pressed, the values of all fields.
 */
class AskUserDialog(
    owner: Window?,
    arguments: AskUserArguments,
) : BaseDialog<AskUserResult>(
    owner,
    if (owner == null) Modality.APPLICATION_MODAL else Modality.WINDOW_MODAL
) {

    private val messageLabel = Label(arguments.message).apply {
        isWrapText = true
        constrainWidth(420.0)
    }
    private val rows: List<FormRow> = arguments.fields.map(::buildRow)

    init {
        title = arguments.title
        resultConverter = Callback(::buildResult)
    }

    /**
     * Shows the dialog and returns its result; fails if the dialog produced none.
     */
    fun awaitResult(): AskUserResult {
        val result = showDialog()
        // An empty result raises noAnswerError instead of returning a default answer.
        return result.orElseThrow { noAnswerError() }
    }

    override fun createContentPane(): Node {
        val gridPane = GridLayouts.withColumns(GridLayouts.prepare(GridPane()), -2, -1)
            .let { GridLayouts.add(it, messageLabel, "0,0,1,0,f,c") }
        // Grid row 0 holds the message, so field i goes in grid row i + 1.
        rows.forEachIndexed { i, row ->
            val formRow = i + 1
            // Checkbox rows leave column 0 empty because their text is on the control itself.
            row.label?.let { GridLayouts.add(gridPane, it, "0,$formRow,r,c") }
            GridLayouts.add(gridPane, row.control, "1,$formRow,f,c")
        }
        return gridPane
    }

    override fun createButtons() {
        addOkButton()
        addCancelButton()
    }

    /**
     * Builds the row for a field; the control's value is read only when the result is built.
     */
    private fun buildRow(field: FormField): FormRow = when (field) {
        is FormField.Text -> {
            // A null initial value starts the field empty.
            val textField = TextField(field.initialValue ?: "")
            FormRow(Label(field.label), textField) { textValue(field, textField) }
        }

        is FormField.Choice -> {
            // Selecting the first option keeps comboBox.value non-null. With no options it stays
            // null, and pressing OK then fails in choiceValue.
            val comboBox = ComboBox(FXCollections.observableArrayList(field.options))
                .apply { selectionModel.selectFirst() }
            FormRow(Label(field.label), comboBox) { choiceValue(comboBox, field) }
        }

        is FormField.Checkbox -> {
            // Mnemonic parsing is off so underscores in the label are shown as typed.
            val checkBox = CheckBox(field.label).apply { isMnemonicParsing = false }
            FormRow(null, checkBox) { checkboxValue(field, checkBox) }
        }
    }

    /**
     * Converts the pressed button into the result: only [ButtonBar.ButtonData.OK_DONE] carries the
     * values, any other button - or none - counts as [PressedButton.CANCEL].
     */
    private fun buildResult(buttonType: ButtonType?): AskUserResult {
        // A null button type, such as when the dialog is closed without a button, also yields
        // CANCEL, and no values are read.
        if (buttonType?.buttonData != ButtonBar.ButtonData.OK_DONE) {
            return AskUserResult(button = PressedButton.CANCEL)
        }
        // The values follow the order of arguments.fields, one per field. Checkbox rows have no
        // caption but still give a value.
        return AskUserResult(
            button = PressedButton.OK,
            values = rows.map { it.valueProvider() },
        )
    }

    private fun noAnswerError(): IllegalStateException = IllegalStateException(
        "the form of dialog $dialogId never showed, so the user answered nothing"
    )

    private fun textValue(field: FormField.Text, textField: TextField): FieldValue =
        FieldValue.TextValue(id = field.id, text = textField.text)

    private fun choiceValue(comboBox: ComboBox<String>, field: FormField.Choice): FieldValue =
        FieldValue.ChoiceValue(
            id = field.id,
            option = checkNotNull(comboBox.value) {
                "the choice field \"${field.id}\" has no option selected"
            }
        )

    private fun checkboxValue(field: FormField.Checkbox, checkBox: CheckBox): FieldValue =
        FieldValue.CheckboxValue(id = field.id, checked = checkBox.isSelected)

    companion object {

        /**
         * Shows the dialog over the focused window, if there is one, and returns the user's answer.
         */
        fun ask(arguments: AskUserArguments): AskUserResult {
            // With no focused, showing window the owner is null, and the dialog becomes
            // application-modal.
            val owner = Window.getWindows().firstOrNull { it.isShowing && it.isFocused }
            return AskUserDialog(owner, arguments).awaitResult()
        }
    }

}

/**
 * One row of the form: the optional caption, the control, and the reader of the control's value.
 */
private class FormRow(
    val label: Label?,
    val control: Node,
    val valueProvider: () -> FieldValue,
)

/*
 * Runs the assistant chat panel for one project window. The widgets are built once as fields and
 * handed out by header, inputArea, toolbar, conversation and footer for the host to lay out.
 * askOrCancelNow turns the input and attachment text into a user message on the current
 * conversation and runs an AiQuestionTask through the host's dialogs, and the ask button reads
 * Cancel while that task runs. settings edits the choice of provider and its settings group, and
 * command handles the links that the chat view shows.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.Media
import com.alravia.common_ai.conversation.message.Text
import com.alravia.dbschema.diagram.model.TreeSelection
import javafx.collections.FXCollections
import javafx.concurrent.Worker
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.ComboBox
import javafx.scene.control.Dialog
import javafx.scene.control.Label
import javafx.scene.control.ListCell
import javafx.scene.control.PasswordField
import javafx.scene.control.TextField
import javafx.scene.control.TextArea
import javafx.scene.control.ToolBar
import javafx.scene.layout.GridPane
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

/**
 * The assistant's chat in the project window [host]: a question typed into the input, with the
 * attachment field's text along, is asked of the selected provider, and the conversation is shown
 * in the chat view as the answer streams in.
 */
class AiSession(private val host: OfferHost) {
    val rx = ChatDialogs(AiSession::class, this)

    private val input = TextArea().apply {
        id = "ai-input"
        prefRowCount = 3
        isWrapText = true
        setOnKeyPressed(AskKeyHandler(this@AiSession))
    }

    /** Text that the next question carries as an attachment, such as the schema's script. */
    val attachmentText = TextArea().apply {
        id = "ai-attachment"
        prefRowCount = 2
    }

    /**
     * One button both asks and cancels; askOrCancelNow chooses which by whether a task is running.
     */
    private val askButton = rx.createButton("aiAsk") { askOrCancelNow() }
    private var conversation: Conversation? = null
    /**
     * Holds the task asking now, or the last one. A finished task stays here, so every check looks
     * at isRunning rather than at null.
     */
    private var task: AiAskTask? = null
    /**
     * The chat view reads the conversation and the running state through these lambdas rather than
     * copies, so it follows later changes to conversation and task.
     */
    private val chatView = ChatView(rx, ::currentConversation, { task?.isRunning == true }, ::command).apply {
        node().minHeight = 200.0
        VBox.setVgrow(node(), Priority.ALWAYS)
        update { "" }
    }

    fun header(): Node = Label(rx.text("aiHeader.text")).apply { id = "ai-header" }

    fun inputArea(): Node = VBox(4.0, input, Label(rx.text("aiAttachment.text")), attachmentText)

    fun toolbar(): Node = ToolBar(
        askButton,
        rx.createButton("aiNewConversation", ::newConversation),
        rx.createButton("aiAttachSchema", ::attachSchema),
        rx.createButton("aiSettings", ::settings),
    )

    fun conversation(): Node = chatView.node()

    fun footer(): Node = Label(rx.text("aiFooter.text")).apply { id = "ai-footer" }

    fun inputText(): TextArea = input

    /** The button that asks the question typed, or cancels the answer under way. */
    fun askOrCancel(): Button = askButton

    fun chatView(): ChatView = chatView

    fun currentConversation(): Conversation? = conversation

    fun scene(): Scene = host

    /** Lets the user choose the provider and edit its settings; OK selects it and keeps the settings. */
    fun settings() {
        val providers = ComboBox(FXCollections.observableList(AiProviderRegistry.selectableProviders)).apply {
            id = "ai-provider"
            @Suppress("UNCHECKED_CAST")
            setCellFactory { ProviderListCell() as ListCell<AiProvider> }
            @Suppress("UNCHECKED_CAST")
            buttonCell = ProviderListCell() as ListCell<AiProvider>
            // Starts on the selected provider if it can still be selected, else on the first in
            // the list, which must not be empty because first throws on an empty list.
            value = AiProviderRegistry.selectedProvider.takeIf { it in items } ?: items.first()
        }
        val form = VBox(4.0)
        var editor = SettingsEditor(AiProviders.INSTANCE.providerSettingsFor(providers.value))
        form.children.setAll(editor.node())
        providers.valueProperty().addListener { _, _, provider ->
            editor = SettingsEditor(AiProviders.INSTANCE.providerSettingsFor(provider))
            form.children.setAll(editor.node())
            // Resizes the dialog to fit the new provider's fields. Before the dialog shows, scene
            // is null and this does nothing.
            form.scene?.window?.sizeToScene()
        }
        val dialog = Dialog<ButtonType>().apply {
            initOwner(host.window)
            title = rx.text("aiSettings.text")
            dialogPane.id = "ai-settings"
            dialogPane.content = VBox(8.0, Label(rx.text("aiProvider.text")), providers, form)
            dialogPane.buttonTypes.setAll(ButtonType.OK, ButtonType.CANCEL)
            dialogPane.lookupButton(ButtonType.OK).id = "ai-settings-ok"
        }
        // Cancel, or closing the dialog, leaves the settings and the selected provider as they
        // were. OK commits the fields before it selects the provider.
        if (dialog.showAndWait().orElse(null) == ButtonType.OK) {
            editor.commit()
            AiProviderRegistry.setSelectedProvider(providers.value)
        }
    }

    private fun askOrCancelNow() {
        // While a task runs, the button cancels it and nothing is asked.
        task?.takeIf { it.isRunning }?.let {
            it.cancel()
            return
        }
        val question = input.text.trim()
        if (question.isEmpty()) return
        // The conversation is created in the store on the first question and kept for the ones
        // after it.
        val conversation = conversation ?: AiToolServices.conversationStore.create().also { conversation = it }
        val attachment = attachmentText.text.takeIf { it.isNotBlank() }
            ?.let { AiPendingAttachment("${host.project.name.ifBlank { "schema" }}.sql", it, "sql").toMedia(conversation) }
        conversation.add(AiMessage.User(listOfNotNull(Text(question), attachment)))
        input.clear()
        attachmentText.clear()
        val asking = AiQuestionTask(this, conversation)
        task = asking
        // Each state change relabels the button: Cancel while the task is scheduled or running,
        // Ask once it has ended in any way.
        asking.stateProperty().addListener { _, _, state ->
            askButton.text = rx.text(if (state == Worker.State.RUNNING || state == Worker.State.SCHEDULED) "aiCancel.text" else "aiAsk.text")
        }
        host.dialogs().runTask(asking)
    }

    /** Starts a new, empty conversation, cancelling the answer under way. */
    private fun newConversation() {
        // Cancels whatever task is held, running or not, then drops the conversation so the next
        // question creates a new one.
        task?.cancel()
        conversation = null
        chatView.reset()
        chatView.update { "" }
    }

    /** Puts the script of the project's tables into the attachment field. */
    private fun attachSchema() {
        val selection = TreeSelection().apply { elements += host.project.schemas.flatMap { it.tables } }
        rx.runTask(SchemaScriptTask(selection, this, host, host.project))
    }

    /** A command of a link in the chat view: ASK asks a suggestion, SECURE opens the settings, SHOW_ATTACHMENT shows an attachment's text. */
    private fun command(command: String, text: String, messageIndex: Int, partIndex: Int) {
        // Unknown commands are ignored. ASK is ignored while an answer is under way, so a link
        // does not start a second task here.
        when (command) {
            "ASK" -> if (task?.isRunning != true) ChatDialogs.sendMessage(input, askButton, false, text)
            "SECURE" -> settings()
            "SHOW_ATTACHMENT" -> {
                val history = conversation ?: return
                val media = (history.messages().getOrNull(messageIndex) as? AiMessage.User)?.parts?.getOrNull(partIndex) as? Media ?: return
                TextDialog(host.window, media.name ?: media.refId, history.read(media.refId).toString(Charsets.UTF_8)).showDialog()
            }
        }
    }

    /** Text fields for the settings of [group], each named after its key within the group; [commit] keeps what they hold, a blank one as no value. */
    private class SettingsEditor(private val group: SettingsGroup) {
        /**
         * Makes one field per entry, in the group's order, since associateWith keeps insertion
         * order. Secret entries get a PasswordField.
         */
        private val fields = group.entries().associateWith { entry ->
            (if (entry is SecretSetting) PasswordField() else TextField()).apply {
                // Ids and labels drop the group prefix: a key g.token in group g gives the id
                // ai-setting-token.
                id = "ai-setting-" + entry.key.removePrefix(group.name + ".")
                text = (entry as? Setting)?.text() ?: AppSettings.get(entry.key)
            }
        }

        fun node(): Node = GridPane().apply {
            hgap = 8.0
            vgap = 4.0
            fields.entries.forEachIndexed { row, (entry, field) -> addRow(row, Label(entry.key.removePrefix(group.name + ".")), field) }
        }

        /**
         * A blank field counts as no value: a Setting gets null, and any other entry is removed
         * from AppSettings rather than stored empty.
         */
        fun commit() = fields.forEach { (entry, field) ->
            val text = field.text?.takeIf { it.isNotBlank() }
            when {
                entry is Setting -> entry.setText(text)
                text == null -> AppSettings.remove(entry.key)
                else -> AppSettings.put(entry.key, text)
            }
        }
    }
}

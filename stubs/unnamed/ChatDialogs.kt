// Stand-in for the host application's class ChatDialogs, its UI builder.
package unnamed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle
import javafx.application.Platform
import javafx.collections.FXCollections
import javafx.concurrent.Task
import javafx.concurrent.Worker
import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Alert
import javafx.scene.control.Button
import javafx.scene.control.ButtonBase
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.Dialog
import javafx.scene.control.Hyperlink
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.ProgressBar
import javafx.scene.control.Separator
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.control.TextInputControl
import javafx.scene.image.ImageView
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.stage.Window
import kotlin.reflect.KClass

/**
 * Builds the controls of [owner] from keys: a control's text is `<key>.text` in the `ui` resource
 * bundle, and a button, link or menu item named `<key>` calls [owner]'s `@ActionHandler` method of
 * that name (the part of the key before a `$`); a handler that answers a [Task] has it run. A
 * control whose handler names a flag is enabled only while the flag holds. Runs tasks on background
 * threads, and shows messages and errors over the owner's window.
 */
class ChatDialogs(private val ownerClass: KClass<*>, private val owner: Any) {
    private val bundle: ResourceBundle = ResourceBundle.getBundle("ui")
    private val flags = HashMap<String, () -> Boolean>()
    private val flagged = ArrayList<Pair<Node, String>>()
    private val running = FXCollections.observableArrayList<Task<*>>()
    private var progressBar: ProgressBar? = null

    /** The text of [key], with `{0}`… filled from [args]; the key itself where the bundle lacks it. */
    fun text(key: String, vararg args: Any?): String {
        val pattern = try {
            bundle.getString(key)
        } catch (_: MissingResourceException) {
            return key
        }
        return if (args.isEmpty()) pattern else MessageFormat.format(pattern, *args)
    }

    fun icon(key: String): Node = ImageView(IconResource.load("icons/$key.png").image()).apply { styleClass.add("icon") }

    fun createNode(key: String): Node = icon(key).apply { id = key }

    fun label(key: String, vararg args: Any?): Label = Label(text("$key.text", *args)).apply { id = key }

    fun button(key: String, vararg args: Any?): WelcomeButton =
        WelcomeButton(text("${textKey(key)}.text", *args), descriptionOf(key)).apply {
            id = key
            bind(this, key)
        }

    fun createButton(key: String, action: () -> Unit): Button = Button(text("$key.text")).apply {
        id = key
        setOnAction { action() }
    }

    fun createLink(key: String): Hyperlink = Hyperlink(text("$key.text")).apply {
        id = key
        bind(this, key)
    }

    fun textField(key: String): TextField = TextField().apply { id = key }

    fun checkBox(key: String, selected: Boolean): CheckBox = CheckBox(text("$key.text")).apply {
        id = key
        isSelected = selected
    }

    fun comboBox(key: String): ComboBox<String> = ComboBox<String>().apply { id = key }

    /** A titled separator line. */
    fun separator(key: String): Node {
        val line = Separator()
        HBox.setHgrow(line, Priority.ALWAYS)
        return HBox(8.0, Label(text("$key.text")), line).apply {
            id = key
            alignment = javafx.geometry.Pos.CENTER_LEFT
        }
    }

    fun menu(key: String): Menu = Menu(text("$key.text")).apply { id = key }

    /** What the control of [key] calls, or null where [owner] has no handler for it. */
    fun handlerFor(key: String): EventHandler<ActionEvent>? {
        val method = handlerMethod(key) ?: return null
        return EventHandler { call(method) }
    }

    fun addFlag(name: String, test: () -> Boolean) {
        flags[name] = test
    }

    /** Enables each flagged control whose flag holds, and disables the others. */
    fun updateActions() {
        flagged.forEach { (node, flag) -> node.isDisable = flags[flag]?.invoke() != true }
    }

    fun refresh() = updateActions()

    /** Runs [task] on a background thread; null runs nothing. */
    fun runTask(task: Task<*>?) {
        if (task == null) return
        running += task
        progressBar?.let { bar ->
            bar.progressProperty().bind(task.progressProperty())
            bar.isVisible = true
        }
        task.stateProperty().addListener { _, _, state ->
            if (state == Worker.State.SUCCEEDED || state == Worker.State.FAILED || state == Worker.State.CANCELLED) {
                running -= task
                if (running.isEmpty()) reset()
            }
        }
        Thread(task, "task ${task.javaClass.simpleName}").apply { isDaemon = true }.start()
    }

    /** Whether a task of [type] is running. */
    fun isRunning(type: Class<*>): Boolean = running.any { type.isInstance(it) }

    /** Shows the progress of the tasks run here on [bar], which is hidden while none runs. */
    fun attachProgress(bar: ProgressBar) {
        progressBar = bar
        bar.managedProperty().bind(bar.visibleProperty())
        bar.isVisible = running.isNotEmpty()
    }

    /** Lets go of the progress shown. */
    fun reset() {
        progressBar?.let { bar ->
            bar.progressProperty().unbind()
            bar.isVisible = false
        }
    }

    /** The key of the window decoration the owner asks for; the platform's own decoration is kept. */
    fun decorationKey(): String? = null

    fun showMessage(scene: Scene?, key: String) = alert(Alert.AlertType.INFORMATION, scene, text("$key.text"), key)

    /** Shows [message] as an error: the text of `<message>.text` where it is a key. */
    fun showError(scene: Scene?, message: String?, error: Throwable? = null) {
        val shown = message?.let { text("$it.text").takeUnless { text -> text == "$it.text" } ?: it }
            ?: error?.toString() ?: ""
        alert(Alert.AlertType.ERROR, scene, shown, "error")
    }

    fun showException(scene: Scene?, error: Throwable) = showError(scene, error.localizedMessage ?: error.toString(), error)

    fun notifySaved() = alert(Alert.AlertType.INFORMATION, null, text("saved.text"), "saved")

    /** Asks [message]; true when answered with the [okText] button. */
    fun confirm(scene: Scene?, message: String, okText: String): Boolean {
        val ok = ButtonType(okText, ButtonBar.ButtonData.OK_DONE)
        return createAlert(Alert.AlertType.CONFIRMATION, message, null, scene?.window, ok, ButtonType.CANCEL).showAndWait().orElse(null) == ok
    }

    private fun alert(type: Alert.AlertType, scene: Scene?, message: String, id: String) {
        if (!Platform.isFxApplicationThread()) return Platform.runLater { alert(type, scene, message, id) }
        createAlert(type, message, id, scene?.window).show()
    }

    private fun textKey(key: String): String = if (bundle.containsKey("$key.text")) key else key.substringBefore('$')

    private fun descriptionOf(key: String): String? =
        "${textKey(key)}.description.text".let { if (bundle.containsKey(it)) bundle.getString(it) else null }

    private fun handlerMethod(key: String): Method? {
        val name = key.substringBefore('$')
        return ownerClass.java.methods.firstOrNull { it.name == name && it.parameterCount == 0 && it.isAnnotationPresent(ActionHandler::class.java) }
    }

    private fun bind(control: javafx.scene.control.ButtonBase, key: String) {
        val method = handlerMethod(key)
        if (method == null) {
            control.isDisable = true
            return
        }
        control.setOnAction { call(method) }
        val flag = method.getAnnotation(ActionHandler::class.java).flag
        if (flag.isNotEmpty()) {
            flagged += control to flag
            control.isDisable = flags[flag]?.invoke() != true
        }
    }

    private fun call(method: Method) {
        val result = try {
            method.invoke(owner)
        } catch (e: InvocationTargetException) {
            val cause = e.targetException
            showError(ownerScene(), cause.localizedMessage ?: cause.toString(), cause)
            return
        }
        if (result is Task<*>) runTask(result)
    }

    private fun ownerScene(): Scene? = when (owner) {
        is Scene -> owner
        is Node -> owner.scene
        is Dialog<*> -> owner.dialogPane.scene
        else -> null
    }

    companion object {
        /**
         * An alert of [type] saying [message] over [owner], its pane named [id], with [buttons] or those of its type: as
         * the host's alerts are, a pane of the style class `dialog-alert` with the message in its `.message-area` text
         * area, which is where the puppet reads an alert's message.
         */
        fun createAlert(type: Alert.AlertType, message: String?, id: String?, owner: Window?, vararg buttons: ButtonType): Alert =
            Alert(type, message, *buttons).apply {
                dialogPane.id = id
                dialogPane.styleClass += "dialog-alert"
                dialogPane.content = TextArea(message).apply {
                    styleClass += "message-area"
                    isEditable = false
                    isWrapText = true
                    prefRowCount = 3
                }
                owner?.let(::initOwner)
            }

        /** Sends what [input] holds by firing [send], a disabled one not; [text], where given, replaces the input's text first, and with [focus] the input has the focus again after. */
        @JvmStatic
        fun sendMessage(input: TextInputControl, send: ButtonBase, focus: Boolean = false, text: String? = null) {
            text?.let { input.text = it }
            if (!send.isDisabled) send.fire()
            if (focus) input.requestFocus()
        }
    }
}

/*
 * Types text into a resolved UI control as a SettledRunner tool. performSession resolves the
 * address for acting and types into it, then answers the value read back, how an editor took the
 * text, and the windows that changed. perform then merges in windows, idle, pending and
 * openedWindowTree from a ToolOutcome. typeText marks the target and maps it to a TypeTarget,
 * which names the node that receives text, the node that holds the focus, and an optional caret
 * action. While the pacer is recording, all steps are queued into one ActionSequence; otherwise
 * each step runs at once. Both paths end by moving the focus off the control unless a completion
 * popup holds it.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.TypedThrough
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTypeTextArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTypeTextResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged

import javafx.scene.Node
import javafx.scene.control.Cell
import javafx.scene.control.ComboBox
import javafx.scene.control.PasswordField
import javafx.scene.control.TextField
import javafx.scene.control.TextInputControl
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyCodeCombination
import javafx.scene.input.KeyCombination

import kotlin.jvm.internal.Ref

/**
 * idleProbe, keyboard and windowTracker are handed straight back by createSession, pacer and
 * frameClock, while elementResolver, inputGuard and modelWriter serve the typing itself.
 */
class UiTypeTextTool(
    private val runner: WindowRegistry,
    private val idleProbe: () -> ActionContext,
    private val elementResolver: AddressResolver,
    private val inputGuard: ClickTargeting,
    private val keyboard: InputDispatcher,
    private val windowTracker: InputContext,
    private val modelWriter: EditorActions
) : SettledRunner<UiTypeTextArguments, UiTypeTextResult> {

    override val name = "ui_type_text"

    override val description = "Types text into a text control: focuses it, types, presses Enter if submit, then moves the focus away so commit-on-focus-loss handlers run, and answers the resulting value. A text editor whose completion popup shows, such as the SQL editor's, keeps the focus, so the popup stays open. A control that takes no typed text is NOT_ACTIONABLE naming EDITABLE. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    override fun createSession(): () -> ActionContext = idleProbe

    override fun pacer(): InputDispatcher = keyboard

    override fun frameClock(): InputContext = windowTracker

    override fun performSession(arguments: UiTypeTextArguments, call: ActionContext): UiTypeTextResult {
        val target = elementResolver.resolve(arguments.target, AccessMode.ACT)
        val outcome = typeText(target, arguments.text, arguments.clear, arguments.submit)
        // The resolved target's name is echoed next to the value, the typing path and the focus
        // move that typeText reports.
        return UiTypeTextResult(outcome.value, target.name, outcome.through, outcome.focus, call.windowsChanged())
    }

    /**
     * Answers only the window change; value, target name, typing path and focus move are all null.
     */
    override fun performOnChange(arguments: UiTypeTextArguments, changed: WindowsChanged): UiTypeTextResult =
        UiTypeTextResult(null, null, null, null, changed)

    /**
     * Keeps the typing fields from the session result and overwrites only the four run-state
     * fields from the finished outcome.
     */
    override fun perform(result: UiTypeTextResult, finished: ToolOutcome): UiTypeTextResult =
        result.copy(windows = finished.windows, idle = finished.idle, pending = finished.pending, openedWindowTree = finished.openedWindowTree)

    fun typeText(target: WindowCaptureTarget, text: String, clear: Boolean, submit: Boolean = false): TypeOutcome {
        // Marks the node at the centre of its bounds before any focus change or keystroke reaches
        // it.
        inputGuard.markAt(target.node, BoundsResolver.centerOf(target.bounds), ClickTargeting.policy())

        val typeTarget = resolveTarget(target)
        // recording picks the path: queued gestures in typeRecorded, or immediate calls in
        // typeIntoTarget.
        return if (pacer().recording) {
            typeRecorded(target, typeTarget, text, clear, submit)
        } else {
            typeIntoTarget(target, typeTarget, text, clear, submit)
        }
    }

    private fun typeIntoTarget(target: WindowCaptureTarget, typeTarget: TypeTarget, text: String, clear: Boolean, submit: Boolean): TypeOutcome {
        var typedVia: TypedThrough? = null
        // Applies the selection that a model address names before any text goes in; for plain node
        // targets it is null and nothing runs.
        typeTarget.restoreCaret?.invoke()
        // Only the CodeEditor branch sets typedVia, so text controls answer a null typing path.
        when (val node = typeTarget.node) {
            is CodeEditor -> typedVia = typeIntoEditor(node, text, clear)
            is TextInputControl -> {
                // For a ComboBox the text goes to its editor while the focus belongs to the box
                // itself, so focus is requested only when the two nodes differ.
                if (typeTarget.focusNode !== node) typeTarget.focusNode.requestFocus()
                typeIntoTextControl(node, text, clear)
            }

            else -> throw noTypingSurface(target)
        }
        if (submit) {
            try {
                // Enter goes to the focus node, which for a combo is the ComboBox rather than its
                // inner editor.
                pacer().keyTap(typeTarget.focusNode, enterKey)
            } catch (e: Exception) {
                throw ToolErrors.toToolException(e)
            }
        }
        // The focus moves away only while no completion popup shows; an open popup keeps it, and a
        // window that a submit closed has none.
        if (isNoPopupShowing(typeTarget) && hasFocus(typeTarget.focusNode)) moveFocusAway(target, typeTarget)
        // This path never reports a focus move, so the third field stays null.
        return TypeOutcome(readValue(typeTarget.node), typedVia, null)
    }

    private fun typeRecorded(target: WindowCaptureTarget, typeTarget: TypeTarget, text: String, clear: Boolean, submit: Boolean): TypeOutcome {
        val node = typeTarget.node
        val focusNode = typeTarget.focusNode

        val codeEditor = node as? CodeEditor
        // A model-backed editor is cleared through its own clear and filled through modelWriter
        // instead of keystrokes.
        val modelBacked = codeEditor?.session?.modelBacked == true

        val steps = mutableListOf<Gesture>()
        typeTarget.restoreCaret?.let { steps.add(LabelledActionStep("the caret or selection that the address names", it)) }

        if (!hasFocus(focusNode)) {
            // The restorer is captured before the focus step runs, so a TextInputControl keeps the
            // anchor and caret it had before focusing; clear skips it because the select-all that
            // follows replaces any caret.
            val restore = if (clear) null else caretRestorer(node, focusNode)
            steps.add(NodeFocusStep(node, BoundsResolver.centerOf(BoundsResolver.boundsOf(node))))
            if (restore != null) steps.add(LabelledActionStep("the caret that focusing the field leaves", restore))
        }

        if (clear) {
            if (codeEditor != null && modelBacked) {
                steps.add(LabelledActionStep("the document cleared through the editor's model", codeEditor::clear))
            } else {
                // With non-empty text the typed keys replace the selection, so Delete is queued
                // only when clear must leave the control empty.
                steps.add(KeyPressStep(node, selectAllKey) { true })
                if (text.isEmpty()) steps.add(KeyPressStep(node, deleteKey) { true })
            }
        }
        if (codeEditor != null && modelBacked) {
            steps.add(LabelledActionStep("the text inserted through the editor's model") { modelWriter.insertText(codeEditor, text) })
        } else steps.add(TypedTextStep(node, text))

        // Enter is queued after the text and sent to the focus node, as on the immediate path.
        if (submit) steps.add(KeyPressStep(focusNode, enterKey) { true })

        // Records whether the field still had the focus when TAB was pressed
        val ref = Ref.BooleanRef()
        // A TextField inside a Cell, found by walking its ancestors in isInCell, gets no TAB step.
        if (node is TextField && !isInCell(node)) {
            steps.add(KeyPressStep(focusNode, tabKey) { hasFocus(focusNode).also { ref.element = it } })
        }

        try {
            // All the steps run as one sequence; a KeystrokeException means it stopped partway,
            // and the error names the node where typing ended.
            pacer().enterText(ActionSequence(steps))
        } catch (e: KeystrokeException) {
            throw typingStoppedError(e)
        } catch (e: Exception) {
            throw ToolErrors.toToolException(e)
        }

        // With a popup open the result is null. If the field still has the focus after the
        // sequence, moveFocusAway runs and the result is focus-jump. If the focus left and the TAB
        // step saw the field focused, the result is tab; otherwise it is null.
        val focusMove = if (!isNoPopupShowing(typeTarget)) null
        else if (hasFocus(focusNode)) {
            moveFocusAway(target, typeTarget)
            "focus-jump"
        } else {
            if (ref.element) "tab" else null
        }

        // A plain text control gives null here, so only an editor reports MODEL or KEYS.
        val through = when {
            codeEditor == null -> null
            modelBacked -> TypedThrough.MODEL
            else -> TypedThrough.KEYS
        }
        return TypeOutcome(readValue(node), through, focusMove)
    }

    /**
     * Returns the action that puts the caret back after the focus step. A TextField that is its
     * own focus node gets select-all. A TextField typed through another focus node, as a
     * ComboBox's editor is, gets its caret moved to 0. Any other TextInputControl gets back the
     * anchor and caret read now, before focusing. A CodeEditor needs none.
     */
    private fun caretRestorer(node: Node, focusNode: Node): (() -> Unit)? = when (node) {
        is TextField -> if (focusNode === node) node::selectAll else ({ moveCaretToStart(node) })

        is TextInputControl -> {
            val anchor = node.anchor
            val caretPosition = node.caretPosition
            val restore: () -> Unit = { selectCaretRange(node, anchor, caretPosition) }
            restore
        }

        is CodeEditor -> null
        else -> error(
            "\"ui_type_text\" placed the caret of a ${ClassNames.nameOf(node.javaClass)}, " +
                    "which is neither a StyledEditor nor a TextInputControl"
        )
    }

    private fun isInCell(node: Node): Boolean =
        generateSequence(node.parent) { it.parent }.any { it is Cell<*> }

    // True unless an editor's completion popup is showing
    private fun isNoPopupShowing(typeTarget: TypeTarget): Boolean =
        !((typeTarget.node as? CodeEditor)?.session?.popup?.isShowing == true)

    /**
     * A node outside any scene, or in a window that no longer shows, such as a dialog that a submit
     * closed, never counts as focused.
     */
    private fun hasFocus(node: Node): Boolean = node.scene?.focusOwner === node && node.scene.window?.isShowing == true

    /**
     * pacer().prepare moves the focus off focusNode; a FocusException means no node took it, and
     * the tool fails with focusLostError instead of answering a possibly uncommitted value.
     */
    private fun moveFocusAway(target: WindowCaptureTarget, typeTarget: TypeTarget) {
        try {
            pacer().prepare(typeTarget.focusNode)
        } catch (e: FocusException) {
            throw focusLostError(target)
        }
    }

    /**
     * A ModelTarget types into its source and first sets the model selection. A CodeEditor or
     * TextInputControl is both typing and focus node. A ComboBox is typed through its editor but
     * focused as a whole. Anything else fails as having no typing surface.
     */
    private fun resolveTarget(target: WindowCaptureTarget): TypeTarget =
            when (val kind = target.target) {
                is ModelTarget -> TypeTarget(kind.source, kind.source) { modelWriter.setSelection(kind.source, kind.model) }
                is ContentNodeTarget -> when (val node = kind.node) {
                    is CodeEditor -> TypeTarget(node, node, null)
                    is TextInputControl -> TypeTarget(node, node, null)
                    is ComboBox<*> -> TypeTarget(node.editor, node, null)
                    else -> throw noTypingSurface(target)
                }

                else -> throw noTypingSurface(target)
            }

    private fun typeIntoTextControl(control: TextInputControl, text: String, clear: Boolean) {
        if (clear) {
            control.selectAll()
            // Select-all followed by typed text replaces the old text, so only empty text needs
            // the explicit deleteText of that selection.
            if (text.isEmpty()) control.deleteText(control.selection)
        }
        sendKeys(control, text)
    }

    private fun typeIntoEditor(editor: CodeEditor, text: String, clear: Boolean): TypedThrough {
        val keys = !editor.session.modelBacked
        if (clear) {
            // Typed keys replace a select-all, so the editor is only selected when keys will type
            // something; a model-backed editor, or empty text, is cleared outright.
            if (keys && text.isNotEmpty()) editor.selectAll()
            else editor.clear()
        }
        if (keys) sendKeys(editor, text) else modelWriter.insertText(editor, text)
        return if (keys) TypedThrough.KEYS else TypedThrough.MODEL
    }

    private fun sendKeys(node: Node, text: String) {
        try {
            // A KeystrokeException is handled apart from other failures so that its describe
            // output can name where typing stopped; every other failure goes through
            // ToolErrors.toToolException.
            pacer().typeText(node, text)
        } catch (e: KeystrokeException) {
            throw typingStoppedError(e)
        } catch (e: Exception) {
            throw ToolErrors.toToolException(e)
        }
    }

    /**
     * PasswordField is matched before TextInputControl, which it extends, so a password's value is
     * answered as null.
     */
    private fun readValue(node: Node): String? = when (node) {
        is PasswordField -> null
        is CodeEditor -> node.text
        is TextInputControl -> node.text
        else -> throw IllegalStateException(
            "\"ui_type_text\" typed into a ${ClassNames.nameOf(node.javaClass)}, which is neither a StyledEditor " +
                    "nor a TextInputControl"
        )
    }

    private fun typingStoppedError(e: KeystrokeException) = ToolErrors.fail(
        e.describe { describeNode(it) } +
                ", so typing stopped there: whatever the keystrokes up to it typed stays in the control, whatever the " +
                "control commits on losing the focus has already run with it, and the keystrokes after it were not typed. " +
                "Clear or retype the control, then type into each control with a call of its own, fill several with " +
                "ui_fill_form, or move the focus on with ui_press_key and TAB"
    )

    private fun focusLostError(target: WindowCaptureTarget) = ToolErrors.fail(
        "\"${target.name}\" kept the focus once the text was typed: neither the scene root nor any other node in its " +
                "scene took it, so whatever the control commits on losing the focus has not run, and the typed text may " +
                "not be committed. Read the control's value before relying on it"
    )

    private fun noTypingSurface(target: WindowCaptureTarget): IllegalStateException = IllegalStateException(
        "\"${target.name}\" passed the EDITABLE check as a ${ClassNames.nameOf(target.node.javaClass)}, which " +
                "\"ui_type_text\" has no typing surface for"
    )

    companion object {

        // Enter, Tab and Delete come from KeyMapper by name, while select-all is built directly.
        private val enterKey = KeyMapper.keyCombination("ENTER")
        private val tabKey = KeyMapper.keyCombination("TAB")
        private val deleteKey = KeyMapper.keyCombination("DELETE")
        // SHORTCUT_DOWN is the platform's shortcut modifier in JavaFX, so the same combination
        // selects all on each platform.
        private val selectAllKey = KeyCodeCombination(
            KeyCode.A, KeyCombination.SHORTCUT_DOWN
        )

        // Quotes the node's id, falling back to (no id) when the id is null or empty.
        private fun describeNode(node: Node): String = "\"${node.id.orEmpty().ifEmpty { "(no id)" }}\""

        // selectRange takes anchor before caret, so a selection made backwards is restored
        // backwards.
        private fun selectCaretRange(node: Node, anchor: Int, caretPosition: Int) {
            (node as TextInputControl).selectRange(anchor, caretPosition)
        }

        // Only caretRestorer's TextField branch calls this, so the cast matches the node it gets.
        private fun moveCaretToStart(node: Node) {
            (node as TextField).positionCaret(0)
        }
    }
}

/*
 * Fills a form's fields in the order given, as one settled tool call. Each field's target is
 * resolved for acting and then handed on by control type: combo and choice boxes to the
 * select-item tool, check boxes to a toggle loop here, and anything else to the type-text tool
 * with its content cleared. A ToolCallException from any step is caught per field and becomes that
 * field's failed entry, so the fields after it still run. performSession builds the filled fields
 * plus the window change, perform then copies the settle outcome over that result, and
 * performOnChange answers the window change alone.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.FilledField
import com.alravia.dbschema.ai.mcp.puppet.tool.FormField
import com.alravia.dbschema.ai.mcp.puppet.tool.UiFillFormArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiFillFormResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.scene.control.CheckBox
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ComboBox
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * Fills the fields of a form one after another in one action: text controls through the type-text
 * tool, combo and choice boxes through the select-item tool, and check boxes by "true" or "false".
 * A field that fails is answered as failed, and the fields after it are still filled.
 */
class UiFillFormTool(
    windows: WindowRegistry,
    private val sessions: () -> ActionContext,
    private val resolver: AddressResolver,
    private val targeting: ClickTargeting,
    private val input: InputDispatcher,
    private val context: InputContext,
    private val typeTextTool: UiTypeTextTool,
    private val selectItemTool: UiSelectItemTool,
) : SettledRunner<UiFillFormArguments, UiFillFormResult> {

    override val name = "ui_fill_form"

    override val description = "Fills the fields of a form in one call, in the order given: a text control is typed into as ui_type_text types it, its content replaced; a ComboBox or ChoiceBox gets the item its value names, as ui_select_item selects it; a check box is checked by the value \"true\" and unchecked by \"false\". A field that fails leaves the others to be filled: each field answers, in order, either its path and the value it holds afterwards, or the failure code and its details, as ui_type_text or ui_select_item would have failed. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    override fun createSession(): () -> ActionContext = sessions

    override fun pacer(): InputDispatcher = input

    override fun frameClock(): InputContext = context

    /**
     * map runs fill over the fields in list order, and windowsChanged is read only after the last
     * of them, so the answer carries one window change for the whole form.
     */
    override fun performSession(args: UiFillFormArguments, ctx: ActionContext): UiFillFormResult =
        UiFillFormResult(args.fields.map(::fill), ctx.windowsChanged())

    /** Only the window change is answered. */
    override fun performOnChange(args: UiFillFormArguments, changed: WindowsChanged): UiFillFormResult =
        UiFillFormResult(windows = changed)

    /**
     * Keeps the per-field answers of result and replaces only the settle fields from outcome, so
     * the filled values survive the wait for idle.
     */
    override fun perform(result: UiFillFormResult, outcome: ToolOutcome): UiFillFormResult =
        result.copy(windows = outcome.windows, idle = outcome.idle, pending = outcome.pending, openedWindowTree = outcome.openedWindowTree)

    /** Fills one field; its failure is its answer, with the failure's message beside its details. */
    private fun fill(field: FormField): FilledField = try {
        // A ToolCallException from resolution is caught below just like one from writing, so an
        // unresolvable address fails only its own field.
        val target = resolver.resolve(field.target, AccessMode.ACT)
        FilledField(path = target.name, value = write(target, field.value))
    } catch (e: ToolCallException) {
        // The code is taken from the details' "code" entry, or is "FAILED" when the details or
        // that entry are missing. failureDetails is the details with "message" added; in a map
        // plus the right side wins, so any "message" already in the details is replaced by the
        // exception's message.
        FilledField(
            failure = e.details?.get("code")?.jsonPrimitive?.content ?: "FAILED",
            failureDetails = JsonObject(e.details.orEmpty() + ("message" to JsonPrimitive(e.message))),
        )
    }

    /** Writes [value] into the control [target] names, and answers the value it holds afterwards. */
    private fun write(target: WindowCaptureTarget, value: String): String? =
        when (val node = target.node) {
            is ComboBox<*>, is ChoiceBox<*> -> selectItemTool.selectItem(target, value, null, null, null).value
            is CheckBox -> setChecked(target, node, value)
            else -> typeTextTool.typeText(target, value, clear = true).value
        }

    /**
     * Checks [box] for "true" and unchecks it for "false" as a click would, firing it until it holds
     * that state; an indeterminate box comes round within three.
     */
    private fun setChecked(target: WindowCaptureTarget, box: CheckBox, value: String): String {
        // toBooleanStrictOrNull accepts exactly "true" or "false", so "True", "yes" or "1" fail as
        // an invalid argument before the box is marked or clicked.
        val wanted = value.toBooleanStrictOrNull() ?: throw ToolErrors.invalidArgument(
            "\"${target.name}\" names a check box, which takes the value \"true\" or \"false\", not \"$value\""
        )
        // While recording, the target's resolved anchor is used and all click marks are set,
        // because the click goes through the input dispatcher; otherwise the centre of the bounds
        // is marked as pressed and the box is fired directly.
        val anchor = if (input.recording) target.resolveAnchor() else BoundsResolver.centerOf(target.bounds)
        targeting.markAt(box, anchor, if (input.recording) ClickTargeting.all() else ClickTargeting.pressed())
        // The state is tested before each of up to three fires, so a box already in the wanted,
        // determinate state is never clicked; a box that passes through an indeterminate state
        // gets extra rounds to reach it.
        repeat(3) {
            if (box.isSelected == wanted && !box.isIndeterminate) return wanted.toString()
            // Any exception from the click or from the box's own handlers is rethrown as a tool
            // exception, which fill then turns into this field's failure.
            try {
                if (input.recording) input.click(NodeLocator.locate(target, anchor, targeting), anchor) else box.fire()
            } catch (e: Exception) {
                throw ToolErrors.toToolException(e)
            }
        }
        // Reached after the third fire, whose result the loop never tests, so the state the box
        // holds then is answered whether or not it matches value.
        return box.isSelected.toString()
    }
}

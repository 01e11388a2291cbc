/*
 * Selects one item of a ComboBox or ChoiceBox, or checks and unchecks items of a CheckComboBox,
 * matching items by the text describeObject gives them. selectItem is the shared entry, used both
 * by performSession and by the fill-form tool. It checks that the argument mix suits the control
 * type, picks one index with pickIndex, and then either clicks through the open popup while
 * recording or sets the selection model directly. Failures are ToolCallExceptions whose details
 * encode NotFound, Ambiguous or NotActionable as JSON. perform copies the settle outcome over the
 * result afterwards.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.Ambiguous
import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.SelectedThrough
import com.alravia.dbschema.ai.mcp.puppet.tool.UiSelectItemArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiSelectItemResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.scene.Node
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ComboBox
import javafx.scene.control.ContextMenu
import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.scene.control.skin.ComboBoxListViewSkin
import org.controlsfx.control.CheckComboBox

/**
 * Selects an item of a ComboBox or ChoiceBox, or checks and unchecks items of a CheckComboBox.
 * Outside a recording the selection model selects; while one records, the cursor picks the item in
 * the control's popup where it can.
 */
class UiSelectItemTool(
    private val windows: WindowRegistry,
    private val sessions: () -> ActionContext,
    private val resolver: AddressResolver,
    private val targeting: ClickTargeting,
    private val input: InputDispatcher,
    private val context: InputContext,
) : SettledRunner<UiSelectItemArguments, UiSelectItemResult> {

    override val name = "ui_select_item"

    override val description = "Selects an item of a ComboBox or ChoiceBox by value or index through the control's selection model, so onAction runs. Answers the item's display text and index. A value matching no item is NOT_FOUND, listing the items; a value several items share is AMBIGUOUS unless index picks one; a target without items is NOT_ACTIONABLE. A CheckComboBox takes check and uncheck instead, the display texts of the items to check and to uncheck, through its check model, and answers every item checked. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    override fun createSession(): () -> ActionContext = sessions

    override fun pacer(): InputDispatcher = input

    override fun frameClock(): InputContext = context

    override fun performSession(args: UiSelectItemArguments, ctx: ActionContext): UiSelectItemResult {
        // Resolution runs before any of selectItem's argument checks, so a bad address fails first
        // even when the arguments are wrong too.
        val target = resolver.resolve(args.target, AccessMode.ACT)
        val outcome = selectItem(target, args.value, args.index, args.check, args.uncheck)
        // checked is null for a ComboBox or ChoiceBox, while value, index and through are null for
        // a CheckComboBox, matching the two SelectOutcome forms selectItem builds.
        return UiSelectItemResult(outcome.value, outcome.index, outcome.checked, outcome.through, ctx.windowsChanged())
    }

    /** Only the window change is answered. */
    override fun performOnChange(args: UiSelectItemArguments, changed: WindowsChanged): UiSelectItemResult =
        UiSelectItemResult(windows = changed)

    override fun perform(result: UiSelectItemResult, outcome: ToolOutcome): UiSelectItemResult =
        result.copy(windows = outcome.windows, idle = outcome.idle, pending = outcome.pending, openedWindowTree = outcome.openedWindowTree)

    /**
     * Selects the item [value] and [index] name in the control [target] resolved to, or, for a
     * CheckComboBox, checks [check] and unchecks [uncheck]. The fill-form tool calls this for its
     * combo and choice boxes.
     */
    fun selectItem(target: WindowCaptureTarget, value: String?, index: Int?, check: List<String>?, uncheck: List<String>?): SelectOutcome {
        val node = target.node
        if (node is CheckComboBox<*>) {
            // A CheckComboBox refuses value and index outright rather than ignoring them; a null
            // check or uncheck then counts as an empty list.
            if (value != null || index != null) throw ToolErrors.invalidArgument(
                "\"${target.name}\" names a CheckComboBox, which checks items rather than selecting one; " +
                        "give check and uncheck, the display texts of the items, in place of value and index"
            )
            return checkItems(target, node, check.orEmpty(), uncheck.orEmpty())
        }
        // Any other control is refused with ToolErrors.failure, whereas the argument mismatches
        // that follow are invalid arguments.
        if (node !is ComboBox<*> && node !is ChoiceBox<*>) throw ToolErrors.failure(
            "\"${target.name}\" names a ${ClassNames.describe(node.javaClass)}, which has no items to select; " +
                    "ui_select_item selects in a ComboBox, ChoiceBox or CheckComboBox"
        )
        // Only null passes this check, so even an empty check or uncheck list given for a
        // single-select control is refused.
        if (check != null || uncheck != null) throw ToolErrors.invalidArgument(
            "\"${target.name}\" names a ${ClassNames.describe(node.javaClass)}, which selects one item rather than " +
                    "checking several; give value or index in place of check and uncheck"
        )
        // From here on at least one of value and index is non-null, which the index!! in pickIndex
        // relies on.
        if (value == null && index == null) throw ToolErrors.invalidArgument(
            "ui_select_item needs the item to select in \"${target.name}\": give value, its display text, or index, its 0-based position"
        )
        // Items are compared by their describeObject text, the same text the answer reports, and a
        // null items list counts as no items.
        val texts = itemsOf(node).map(::describeObject)
        if (texts.isEmpty()) throw noItemsError(target)
        val chosen = pickIndex(target, texts, value, index)

        // The popup is tried only while recording; when it answers false it has already closed the
        // popup again, and the selection model sets the item instead, so a recording still ends
        // with the item selected.
        val through = if (input.recording && selectThroughPopup(target, node, chosen)) SelectedThrough.POPUP
        else {
            // This path marks the centre of the control's bounds as pressed, whereas the popup
            // path marks the resolved anchor with all marks.
            targeting.markAt(node, BoundsResolver.centerOf(target.bounds), ClickTargeting.pressed())
            runAction {
                // The when is needed because ComboBox and ChoiceBox each have their own
                // selection-model type with no shared accessor; both call select with the chosen
                // index.
                when (node) {
                    is ComboBox<*> -> node.selectionModel.select(chosen)
                    is ChoiceBox<*> -> node.selectionModel.select(chosen)
                }
            }
            SelectedThrough.SELECTION_MODEL
        }
        // texts[chosen] is the display text read before the change, and it is the text that
        // matched value when a value was given.
        return SelectOutcome(texts[chosen], chosen, null, through)
    }

    /**
     * The index of the one item [value] and [index] name among [texts]: the items showing [value],
     * narrowed by [index] where several share it, or the item at [index] alone.
     */
    private fun pickIndex(target: WindowCaptureTarget, texts: List<String>, value: String?, index: Int?): Int {
        // With index alone, any index in 0..lastIndex is taken as it stands; for example, with 3
        // items, index 3 fails as NOT_FOUND, saying the indexes run from 0 to 2.
        if (value == null) {
            if (index!! in texts.indices) return index
            throw notFoundError(
                "\"${target.name}\" holds ${texts.size} items, so index $index names none of them; indexes run from 0 to ${texts.lastIndex}",
                index.toString(), texts,
            )
        }
        // These are all the positions whose text equals value exactly, so case and whitespace must
        // match as well.
        val matches = texts.indices.filter { texts[it] == value }
        if (matches.isEmpty()) throw notFoundError(
            "no item of \"${target.name}\" shows \"$value\"; its items are ${texts.joinToString { "\"$it\"" }}",
            value, texts,
        )
        // With both given, index must be one of the matches: for items a, b, a, value a with index
        // 2 answers 2, while index 1 fails, saying index 1 shows "b" and "a" is at index 0 and
        // index 2.
        if (index != null) {
            if (index in matches) return index
            throw notFoundError(
                "the item at index $index of \"${target.name}\" shows " +
                        (texts.getOrNull(index)?.let { "\"$it\"" } ?: "nothing, as there is none") +
                        ", not \"$value\"; \"$value\" is at ${matches.joinToString { "index $it" }}",
                "$value at index $index", matches.map { "index $it" },
            )
        }
        // Several matches and no index is AMBIGUOUS, listing each match as "index n"; a single
        // match is the answer.
        if (matches.size > 1) throw ambiguousError(target, value, matches)
        return matches.single()
    }

    /** Checks and unchecks items of [box] by their display texts, through its check model. */
    private fun checkItems(target: WindowCaptureTarget, box: CheckComboBox<*>, check: List<String>, uncheck: List<String>): SelectOutcome {
        // Both lists empty, including both null, since selectItem turns null into empty, is an
        // invalid argument.
        if (check.isEmpty() && uncheck.isEmpty()) throw ToolErrors.invalidArgument(
            "ui_select_item needs what to do with \"${target.name}\", a CheckComboBox: give check, uncheck or both, the display texts of the items"
        )
        val texts = box.items.map(::describeObject)
        if (texts.isEmpty()) throw noItemsError(target)
        // Every text is looked up before anything changes, so a bad one leaves the checks as they were.
        val toCheck = check.map { indexOfText(target, texts, it) }
        val toUncheck = uncheck.map { indexOfText(target, texts, it) }
        targeting.markAt(box, BoundsResolver.centerOf(target.bounds), ClickTargeting.pressed())
        // All checks run before any unchecks, so a text named in both lists ends up unchecked.
        runAction {
            toCheck.forEach { box.checkModel.check(it) }
            toUncheck.forEach { box.checkModel.clearCheck(it) }
        }
        // Answers every item checked afterwards, including items that were checked before the
        // call, not only the ones named in it.
        return SelectOutcome(null, null, box.checkModel.checkedItems.map(::describeObject), null)
    }

    /**
     * Works like pickIndex for a value with no index, except that a shared text is always
     * AMBIGUOUS, because check and uncheck carry no index to narrow it.
     */
    private fun indexOfText(target: WindowCaptureTarget, texts: List<String>, text: String): Int {
        val matches = texts.indices.filter { texts[it] == text }
        if (matches.isEmpty()) throw notFoundError(
            "no item of \"${target.name}\" shows \"$text\"; its items are ${texts.joinToString { "\"$it\"" }}",
            text, texts,
        )
        if (matches.size > 1) throw ToolCallException(
            "\"$text\" is shown by ${matches.size} items of \"${target.name}\", at ${matches.joinToString { "index $it" }}, " +
                    "and a CheckComboBox is checked by display text alone",
            JsonCodec.encode(Ambiguous.serializer(), Ambiguous(selector = text, candidates = matches.map { "index $it" })),
        )
        return matches.single()
    }

    /**
     * Opens the popup of [node] with a click and clicks the item at [index] there, scrolling its list to
     * it first. False, with the popup closed again, where the popup showed no node for the item.
     */
    private fun selectThroughPopup(target: WindowCaptureTarget, node: Node, index: Int): Boolean {
        // The popup path uses the target's resolved anchor, the point the recorded cursor clicks,
        // and marks it for all click states.
        val anchor = target.resolveAnchor()
        targeting.markAt(node, anchor, ClickTargeting.all())
        // The control is clicked open only when its popup is not already showing, so an open popup
        // is not clicked a second time.
        if (!isShowing(node)) runAction { input.click(NodeLocator.locate(target, anchor, targeting), anchor) }
        val item = popupNodeOf(node, index)
        if (item == null) {
            hide(node)
            return false
        }
        // The item is clicked at the centre of its own bounds, which popupNodeOf has just scrolled
        // into view.
        runAction { input.click(item, BoundsResolver.centerOf(BoundsResolver.boundsOf(item))) }
        // Success is judged by the control's selected index afterwards, not by the click itself; a
        // click that selected anything else hides the popup and answers false.
        if (selectedIndex(node) == index) return true
        hide(node)
        return false
    }

    /** The node the open popup of [node] draws for the item at [index], scrolled into its list. */
    private fun popupNodeOf(node: Node, index: Int): Node? = when (node) {
        is ComboBox<*> -> ((node.skin as? ComboBoxListViewSkin<*>)?.popupContent as? ListView<*>)?.let { list ->
            list.scrollTo(index)
            // applyCss and layout after scrollTo make the list lay out its cells for the scrolled
            // range before they are searched.
            list.applyCss()
            list.layout()
            // Only a non-empty, visible cell bound to exactly that index counts, so a recycled
            // cell holding another index is passed over.
            list.lookupAll(".list-cell").filterIsInstance<ListCell<*>>()
                .firstOrNull { it.index == index && !it.isEmpty && it.isVisible }
        }

        is ChoiceBox<*> -> windows.showingWindows().filterIsInstance<ContextMenu>()
            .firstOrNull { it.ownerNode === node }
            ?.let { popup -> popup.items.getOrNull(index)?.let { NodeLocator.findMenuItemNode(it, listOf(popup)) } }

        else -> null
    }

    private fun isShowing(node: Node): Boolean = when (node) {
        is ComboBox<*> -> node.isShowing
        is ChoiceBox<*> -> node.isShowing
        else -> false
    }

    private fun hide(node: Node) {
        when (node) {
            is ComboBox<*> -> node.hide()
            is ChoiceBox<*> -> node.hide()
            else -> Unit
        }
    }

    /**
     * Answers -1 for any other node, which never equals the index being checked.
     */
    private fun selectedIndex(node: Node): Int = when (node) {
        is ComboBox<*> -> node.selectionModel.selectedIndex
        is ChoiceBox<*> -> node.selectionModel.selectedIndex
        else -> -1
    }

    private fun itemsOf(node: Node): List<Any?> = when (node) {
        is ComboBox<*> -> node.items.orEmpty()
        is ChoiceBox<*> -> node.items.orEmpty()
        else -> emptyList()
    }

    private fun notFoundError(message: String, selector: String, candidates: List<String>) =
        ToolCallException(message, JsonCodec.encode(NotFound.serializer(), NotFound(selector = selector, candidates = candidates)))

    private fun ambiguousError(target: WindowCaptureTarget, value: String, matches: List<Int>) = ToolCallException(
        "\"$value\" is shown by ${matches.size} items of \"${target.name}\", at ${matches.joinToString { "index $it" }}; " +
                "give index beside value to pick one",
        JsonCodec.encode(Ambiguous.serializer(), Ambiguous(selector = value, candidates = matches.map { "index $it" })),
    )

    /**
     * The same reason text goes into both the message and the NotActionable details, so the two
     * always agree.
     */
    private fun noItemsError(target: WindowCaptureTarget): ToolCallException {
        val reason = "it holds no items, so there is nothing to select"
        return ToolCallException(
            "\"${target.name}\" fails the HAS_ITEMS check: $reason",
            JsonCodec.encode(NotActionable.serializer(), NotActionable(attribute = "HAS_ITEMS", target = target.name, reason = reason)),
        )
    }

    /** A failure inside the control's handlers reaches the caller as the call's failure. */
    private fun runAction(action: () -> Unit) {
        // Only Exception is turned into a tool exception; an Error passes through unchanged.
        try {
            action()
        } catch (e: Exception) {
            throw ToolErrors.toToolException(e)
        }
    }
}

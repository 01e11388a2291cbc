/*
 * Fires one control named by the caller as a user would, for the "ui_invoke_action" tool, and
 * reports what kind of firing happened. A call reaches resolveArguments, which either resolves an
 * id address through the locator and dispatches on the kind of target, or finds one menu item by
 * its label path among the showing windows. Each branch first refuses what a user could not act
 * on, such as a hidden or disabled item, an empty popup, an unfocused window or a control with no
 * action. It then fires either through the model directly or, while the dispatcher is recording,
 * through a real gesture: a click, an Enter key or a walked route of menu clicks and hovers. The
 * overlay is marked before each gesture, and every action runs through runAction so its exceptions
 * surface as tool errors.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.failure.Ambiguous
import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.Fired
import com.alravia.dbschema.ai.mcp.puppet.tool.UiInvokeActionArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiInvokeActionResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.event.ActionEvent
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.control.ButtonBase
import javafx.scene.control.CheckMenuItem
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ComboBoxBase
import javafx.scene.control.CustomMenuItem
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.SeparatorMenuItem
import javafx.scene.control.SplitMenuButton
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyCodeCombination

/**
 * The constructor takes the collaborators used below: context supplies the showing windows,
 * locator resolves addresses in ACT mode, actionGate checks access for items found by label path,
 * menuIndex builds id selectors for ambiguity errors, overlay marks targets, and clicker is the
 * dispatcher returned by pacer().
 */
class InvokeActionTool(
    val context: WindowRegistry,
    private val idleWait: () -> ActionContext,
    private val actionGate: AccessChecker,
    private val locator: AddressResolver,
    private val menuIndex: NodePathBuilder,
    private val overlay: ClickTargeting,
    private val clicker: InputDispatcher,
    private val reporter: InputContext
) : SettledRunner<UiInvokeActionArguments, UiInvokeActionResult> {

    /**
     * Also quoted in the argument errors, so the messages name the tool as the caller knows it.
     */
    override val name: String = "ui_invoke_action"

    /**
     * Caller-facing text; the fired kinds it refers to are the MOUSE, SHOW, FIRE and SELECT values
     * the methods below return.
     */
    override val description: String = (
            "Fires the control an action id names, as a user would: " +
            "clicks a button, split button, hyperlink, check box, radio or toggle button, " +
            "or a titled pane's title bar, toggling it; " +
            "fires a menu item, toggling a check or radio item and closing its open menus; " +
            "selects a tab; " +
            "opens a menu button's popup, or a split button's through its part ARROW, " +
            "whose items ui_list_menus lists. fired says which. " +
            "A disabled or hidden control is NOT_ACTIONABLE. " +
            "An action whose handler waits under a window it opened answers once the " +
            "window shows rather than when it closes, with windows.blockedOn set. " +
            "Then waits up to 2000 ms for the app to go idle, and answers idle, the " +
            "windows showing, and openedWindowTree for a window it opened; " +
            "an alert's entry carries its message, up to 500 characters"
            )

    override fun createSession(): () -> ActionContext = idleWait

    /**
     * Every gesture below goes through this dispatcher, and its recording flag chooses between a
     * real gesture and a direct model call.
     */
    override fun pacer(): InputDispatcher = clicker

    override fun frameClock(): InputContext = reporter

    /**
     * Fires the control, then builds the result from the FireResult's kind and name together with
     * the window change the session context reports.
     */
    override fun performSession(arguments: UiInvokeActionArguments, ko: ActionContext): UiInvokeActionResult {
        val ex = resolveArguments(arguments)
        return UiInvokeActionResult(fired = ex.fired, targetName = ex.message, ko.windowsChanged())
    }

    /**
     * Keeps fired and targetName from the session result and takes windows, idle, pending and the
     * opened window tree from the outcome.
     */
    override fun perform(result: UiInvokeActionResult, w: ToolOutcome): UiInvokeActionResult =
        result.copy(windows = w.windows, idle = w.idle, pending = w.pending, openedWindowTree = w.openedWindowTree)

    /**
     * A result made only from a window change carries no fired kind and no target name.
     */
    override fun performOnChange(arguments: UiInvokeActionArguments, changed: WindowsChanged): UiInvokeActionResult =
        UiInvokeActionResult(null, null, changed)

    /**
     * Exactly one of target and path must be given: both throw, and so does neither.
     */
    private fun resolveArguments(arguments: UiInvokeActionArguments): FireResult {
        val address = arguments.target
        val list = arguments.path
        if (address != null && list != null)
            throw ToolErrors.failure(
                "tool \"${name}\" fires one control, " +
                        "and this call names two: target and path; " +
                        "give target for a control with an id, " +
                        "and path alone for a menu item built by hand, which has none"
            )
        if (address != null) return resolveAddress(address)
        if (list != null) return resolveMenuPath(list)
        throw ToolErrors.failure(
            "tool \"${name}\" needs the control to fire: " +
                    "give target as its id path, or path as the menu labels " +
                    "of an item built by hand, which ui_list_menus reports as the item's address"
        )
    }

    /** Fires the control [address] resolves to, by the kind of target it names. */
    private fun resolveAddress(address: Address): FireResult {
        // Resolution is made in ACT mode, the same mode fireWithGesture uses when it resolves
        // again.
        val resolved = locator.resolve(address, access = AccessMode.ACT)
        // The ModelTarget message builds its suggested id by stripping "#" from the name, so a
        // name of "#editor" suggests {"id": "editor"}.
        return when (val target = resolved.target) {
            is MenuItemTarget2 -> fireMenuItem(target.menuItem, target.owner, resolved.name)
            is ContentNodeTarget -> fireNode(address, resolved, target.node)
            is TabTarget -> selectTab(address, resolved, target)
            is SplitMenuTarget -> fireSplitButton(address, resolved, target.button)
            is ModelTarget -> throw ToolErrors.failure(
                "the target of tool \"${name}\" names a position in the text editor " +
                        "\"${resolved.name}\", which carries no action of its own; " +
                        "name the editor itself, as {\"id\": \"" + resolved.name.replace("#", "").trim() +
                        "\"}, to act on it"
            )
            is NodeTarget -> fireWithGesture(address, resolved, Fired.MOUSE)
            is TableColumnTarget -> throw ToolErrors.failure(
                "\"${resolved.name}\" names a table column, which carries no action: " +
                        "a column is sorted by, resized and reordered through its header, " +
                        "and each of those is a gesture on that header with ui_click"
            )
            else -> throw ToolErrors.failure(
                "\"${resolved.name}\" names ${describeTarget(target)}, " +
                        "which carries no action of its own; act on it with ui_click"
            )
        }
    }

    /** Fires [node] the way its control takes it; list-backed controls and controls without an action are refused. */
    private fun fireNode(address: Address, resolved: WindowCaptureTarget, node: Node): FireResult {
        // Order matters because in JavaFX SplitMenuButton extends MenuButton and MenuButton
        // extends ButtonBase; moving ButtonBase up would send menu buttons to a plain click.
        return when (node) {
            is SplitMenuButton -> fireWithGesture(address, resolved, Fired.MOUSE)
            is MenuButton -> {
                // The mark comes before the item check, so a refused empty button is still shown
                // as pressed.
                overlay.markAt(node, BoundsResolver.centerOf(resolved.bounds), ClickTargeting.pressed())
                val items = node.items
                checkPopupHasItems(node, items, resolved.name)
                // Only a closed popup is opened by a real click; one already showing is shown
                // again through show(), even while recording.
                if (pacer().recording && !node.isShowing) {
                    return fireWithGesture(address, resolved, Fired.SHOW)
                }
                runAction { node.show() }
                FireResult(Fired.SHOW, resolved.name)
            }
            is ButtonBase -> fireWithGesture(address, resolved, Fired.MOUSE)
            is TitledPane -> fireTitledPane(address, resolved, node)
            is ComboBoxBase<*>, is ChoiceBox<*> -> throw ToolErrors.failure(
                "\"${resolved.name}\" names a ${describeClass(node)}, whose action runs when " +
                        "an item of its list is picked rather than when the control itself is fired; " +
                        "open the list with ui_click and pick from there"
            )
            else -> {
                // Only a text field with an onAction handler counts as having an action; any other
                // node falls to the refusal below.
                if (node is TextField && node.onAction != null) {
                    // With a session the field gets a real Enter key; otherwise an ActionEvent is fired on it.
                    overlay.markAt(node, BoundsResolver.centerOf(resolved.bounds), ClickTargeting.pressed())
                    if (pacer().recording)
                        runAction { pacer().keyTap(node, KeyCodeCombination(KeyCode.ENTER)) }
                    else
                        runAction { node.fireEvent(ActionEvent()) }
                    FireResult(Fired.FIRE, resolved.name)
                } else throw ToolErrors.failure(
                    "\"${resolved.name}\" names a ${describeClass(node)}, " +
                            "which carries no action to fire; click it with ui_click, " +
                            "or type into it, whichever the control takes"
                )
            }
        }
    }

    /** Clicks the target at its anchor, resolving the address again after marking it, and reports [fired]. */
    private fun fireWithGesture(address: Address, resolved: WindowCaptureTarget, fired: Fired): FireResult {
        // The first mark aims at the centre of the original bounds with the default settle checks.
        overlay.markAt(resolved.node, BoundsResolver.centerOf(resolved.bounds), ClickTargeting.defaultSettle())
        // The click uses the bounds, anchor and name of this fresh resolution, not those of resolved.
        val fresh = locator.resolve(address, access = AccessMode.ACT)
        // A tab target whose pane has no header for it is refused here, before any anchor is
        // computed.
        checkTabHeader(fresh)
        val anchor = fresh.resolveAnchor()
        // The second mark runs every check except STABLE, through the companion's nonStable set.
        overlay.markAt(fresh.node, anchor, nonStable)
        // The node that receives the click is located from the fresh resolution and its anchor
        // rather than taken straight from fresh.node.
        val node = NodeLocator.locate(fresh, anchor, overlay)
        runAction { pacer().click(node, anchor) }
        return FireResult(fired, fresh.name)
    }

    /** Opens the popup of a split button addressed through its arrow. */
    private fun fireSplitButton(address: Address, resolved: WindowCaptureTarget, button: SplitMenuButton): FireResult {
        // Unlike the menu button branch, the mark goes at the resolved anchor, the arrow, and not
        // at the centre of the bounds.
        overlay.markAt(resolved.node, resolved.resolveAnchor(), ClickTargeting.pressed())
        val items = button.items
        checkPopupHasItems(button, items, resolved.name)
        // As for a menu button, a closed popup is opened by a real click while recording;
        // otherwise show() is called.
        if (pacer().recording && !button.isShowing)
            return fireWithGesture(address, resolved, Fired.SHOW)
        runAction { button.show() }
        return FireResult(Fired.SHOW, resolved.name)
    }

    /** Toggles a collapsible titled pane by a click on its title bar; its window must be focused. */
private fun fireTitledPane(address: Address, resolved: WindowCaptureTarget, pane: TitledPane): FireResult {
    if (!pane.isCollapsible) throw ToolErrors.failure(
        "\"${resolved.name}\" names a titled pane that is not collapsible, so a click on its " +
                "title bar toggles nothing; there is nothing here to fire"
    )
    // A missing scene or window leaves the comparison null, so it counts as unfocused.
    if (pane.scene?.window?.isFocused != true) throw ToolErrors.failure(
        "the window of the titled pane \"${resolved.name}\" is not focused, " +
                "and a titled pane toggles on a click only while it can take the focus, " +
                "which it can only in the focused window"
    )
    return fireWithGesture(address, resolved, Fired.MOUSE)
}

/** Refuses a tab whose pane has built no header for it. */
private fun checkTabHeader(resolved: WindowCaptureTarget) {
    val target = resolved.target
    if (target is TabTarget && target.content == null) throw ToolErrors.failure(
        "\"${resolved.name}\" names a tab, and its pane has built no header for it, " +
                "so there is nothing on screen to click"
    )
}

/** Fires [item], hanging off the bar or button [node]: through the menus on screen when there is a session, through the model otherwise. */
private fun fireMenuItem(item: MenuItem, node: Node?, name: String): FireResult {
    // Separators are refused first, before any state check can name them.
    if (item is SeparatorMenuItem) throw ToolErrors.failure(
        "the menu item at \"$name\" is a separator, the line a menu draws between " +
                "its groups, and there is no action behind it"
    )
    checkMenuItemState(item, node, name)
    // A menu with no items is refused, because its popup would never open.
    if (item is Menu) checkPopupHasItems(item, item.items, name)
    // While recording, menus and items alike are reached by walking the popups on screen, and the
    // model is not touched directly.
    if (pacer().recording) return fireMenuPath(item, node, name)
    // Without recording, a menu is not fired; its popup is shown and the result is SHOW.
    if (item is Menu) {
        runAction { item.show() }
        return FireResult(Fired.SHOW, name)
    }
    // The selection is toggled before fire(), so the item's handler already sees the new
    // selection; the menus are closed only after it returns.
    runAction {
        toggleCheckItem(item)
        item.fire()
        closeOpenMenus(item)
    }
    return FireResult(Fired.FIRE, name)
}

/** Hides the showing menus above a fired item, and then its parent popup; a custom item that does not hide on click leaves them open. */
private fun closeOpenMenus(item: MenuItem) {
    // A custom item with hideOnClick false leaves every menu open, just as a click on it would.
    if (item is CustomMenuItem && !item.isHideOnClick) return
    var item1 = item
    // The loop walks up through parentMenu and hides each showing menu. For Open under Recent
    // under File it hides Recent, then File, and then File's parent popup if that is showing.
    while (true) {
        val unit = item1.parentMenu ?: break
        if (unit.isShowing) unit.hide()
        item1 = unit
    }
    item1.parentPopup?.let {
        if (it.isShowing) it.hide()
    }
}

/** Builds the route of clicks and hovers from the bar or button [node] down to [item] and has the dispatcher follow it. */
private fun fireMenuPath(item: MenuItem, node: Node?, name: String): FireResult {
    // The chain is turned root-first, so Open under Recent under File gives [File, Recent, Open].
    val list = generateSequence(item) { it.parentMenu }.toList().asReversed()
    val steps = ArrayList<MenuStep>()
    // Attached to the first step inside a popup opened by a menu button press.
    var hint: StepHint? = null
    // The owner decides which opening steps come before the per-item steps and which part of the
    // chain the loop walks.
    val list2 = when (node) {
        is MenuBar -> {
            // Under a menu bar the top of the chain must be a Menu; any other type throws
            // IllegalStateException.
            val menu = list.first() as? Menu
                ?: throw IllegalStateException(
                    "the item at \"$name\" hangs off a menu bar, whose menus are menus, " +
                            "and its top is a ${describeClass(list.first())}"
                )
            // A bar menu that is already showing adds no steps of its own, and the loop starts at
            // the second entry.
            if (!menu.isShowing) {
                steps.add(
                    MenuStep(describeMenuItem(menu), { pressMenuBarButton(node, menu) }, PointerAction.CLICK, true)
                )
                // A PASS step glides from the bar button into the opened popup towards list[1],
                // with a hint that the menu is showing.
                if (item !== menu) {
                    val item1 = list[1]
                    steps.add(
                        MenuStep(
                            "the way into the popup of " + describeMenuItem(menu),
                            { pressMenuBarItem(node, menu, item1, list) },
                            PointerAction.PASS,
                            hint = StepHint(describeMenuItem(menu), menu::isShowing)
                        )
                    )
                }
            }
            // The top menu is dropped because the bar steps handle it. For a showing File menu
            // with item File itself, the result is empty and no step is added at all.
            list.drop(1)
        }
        is MenuButton -> {
            // A closed menu button gets a click step, and its hint goes to the first step inside
            // its popup.
            if (!node.isShowing) {
                steps.add(MenuStep(describeNodeWithId(node), { pressMenuButton(node) }, PointerAction.CLICK, true))
                hint = StepHint(describeNodeWithId(node), node::isShowing)
            }
            list
        }
        else -> list
    }
    // The step lambdas are not called while the route is built; each looks up its node only when
    // the dispatcher runs it.
    for (i in list2.indices) {
        val item1 = list2[i]
        // Every entry but the last is some item's parentMenu, so it is a Menu and the cast to Menu
        // below holds.
        if (i < list2.lastIndex) {
            val item2 = list2[i + 1]
            steps.add(
                MenuStep(
                    describeMenuItem(item1),
                    { pressMenuItemAt(item1, node, list) },
                    PointerAction.HOVER,
                    true,
                    hint = hint
                )
            )
            // After the hover on a parent menu, a PASS step glides into its submenu towards the
            // next entry, hinted by that submenu showing.
            steps.add(
                MenuStep(
                    "the submenu of " + describeMenuItem(item1),
                    { pressSubmenuItems(item1, item2, node, list) },
                    PointerAction.PASS,
                    hint = StepHint(describeMenuItem(item1), (item1 as Menu)::isShowing)
                )
            )
        } else {
            // A last entry that is a Menu is hovered to open its submenu, and the result is SHOW;
            // any other item is clicked.
            val kind = if (item1 is Menu) PointerAction.HOVER else PointerAction.CLICK
            steps.add(
                MenuStep(
                    describeMenuItem(item1),
                    { pressMenuItemAt(item1, node, list) },
                    kind,
                    true,
                    hint = hint
                )
            )
        }
        // The hint from a menu button press goes only on the first step of the loop.
        hint = null
    }
    // Nothing is dispatched when no step was built, such as for a bar menu that is already
    // showing.
    if (steps.isNotEmpty()) runAction { pacer().walk(PopupRoute(steps)) }
    return FireResult(if (item is Menu) Fired.SHOW else Fired.FIRE, name)
}

/** Aims at the button [bar] shows for [menu]; the bar's window must be focused. */
private fun pressMenuBarButton(bar: MenuBar, menu: Menu): GlidePlan {
    // The bar's button for the menu must be on screen and in a focused window, or the press
    // throws.
    val button = NodeLocator.findMenuButton(bar, menu) ?: throw ToolErrors.failure(
        "${describeNodeWithId(bar)} shows no button for ${describeMenuItem(menu)}, " +
                "so there is nothing on screen to press"
    )
    if (button.scene?.window?.isFocused != true) throw ToolErrors.failure(
        "the window of ${describeNodeWithId(bar)} is not focused, " +
                "and a menu bar opens its menus only in the focused window, " +
                "so a press on ${describeMenuItem(menu)} would open nothing on camera"
    )
    return pressNodeAt(button)
}

/** Plans the move from [menu]'s bar button into its popup, towards the node drawn for [item]. */
private fun pressMenuBarItem(bar: MenuBar, menu: Menu, item: MenuItem, list: List<MenuItem>): GlidePlan {
    // The item is looked up among the showing windows by its chain up to itself, so identical
    // labels in other popups do not match.
    val node = NodeLocator.findMenuItemNode(item, context.showingWindows(), pathUpToItem(list, item))
        ?: throw popupNotOpenError(item, bar)
    return MenuPopupGlider.glidePath(bar, menu, item, node, this::describeMenuItem)
}

/** Aims at [button], or at the arrow of a split button. */
private fun pressMenuButton(button: MenuButton): GlidePlan {
    // Only a split button is aimed at its arrow; a plain menu button is aimed at its centre.
    if (button !is SplitMenuButton) return pressNodeAt(button)
    return pressNodeAt(NodeLocator.findArrowButton(button) ?: throw ToolErrors.failure(
        "${describeNodeWithId(button)} has no arrow on screen yet, " +
                "so there is nothing to press to open its popup"
    ))
}

/** Aims at the centre of [node], marking it there. */
private fun pressNodeAt(node: Node): GlidePlan {
    // The mark runs all checks, and the glide aims at the same centre point.
    val center = BoundsResolver.centerOf(BoundsResolver.boundsOf(node))
    overlay.markAt(node, center, ClickTargeting.all())
    return GlidePlan(node, center)
}

/** Aims at the node a showing popup draws for [item]. */
private fun pressMenuItemAt(item: MenuItem, node: Node?, list: List<MenuItem>): GlidePlan {
    val node1 = NodeLocator.findMenuItemNode(item, context.showingWindows(), pathUpToItem(list, item))
        ?: throw popupNotOpenError(item, node)
    return pressNodeAt(node1)
}

/** Aims at [target] in the submenu of [item], at the height of [item]'s row kept inside the submenu's window. */
private fun pressSubmenuItems(item: MenuItem, target: MenuItem, node: Node?, list: List<MenuItem>): GlidePlan {
    // The glide goes to the target's x at the parent row's y, clamped to 1 pixel inside the
    // submenu's window. A window at y 100 with height 200 and a row centred at 350 gives y 299.
    val windows = context.showingWindows()
    val row = NodeLocator.findMenuItemNode(item, windows, pathUpToItem(list, item))
        ?: throw popupNotOpenError(item, node)
    val targetNode = NodeLocator.findMenuItemNode(target, windows, pathUpToItem(list, target))
        ?: throw popupNotOpenError(target, node)
    val window = targetNode.scene?.window ?: throw popupNotOpenError(target, node)
    val coerced = BoundsResolver.centerOf(BoundsResolver.boundsOf(row)).y
        .coerceIn(window.y + 1.0, window.y + window.height - 1.0)
    return GlidePlan(targetNode, Point2D(BoundsResolver.centerOf(BoundsResolver.boundsOf(targetNode)).x, coerced))
}

/**
 * Keeps the chain up to and including item: for [File, Recent, Open] and Recent it gives [File,
 * Recent]. An item not in the list gives an empty prefix.
 */
private fun pathUpToItem(list: List<MenuItem>, item: MenuItem) =
    list.take(list.indexOf(item) + 1)

/** The failure for an [item] that no showing popup draws. */
private fun popupNotOpenError(item: MenuItem, node: Node?): ToolCallException {
    // The message names the parent menu that failed to open, or the holding popup when there is
    // none, and adds a focus note for menu bars.
    val unit = item.parentMenu
    val text = unit?.let { describeMenuItem(it) } ?: "the popup holding it"
    val text1 = if (node is MenuBar) "; a menu bar opens its menus only while its window is focused" else ""
    return ToolErrors.failure("${describeMenuItem(item)} is on no popup on screen: $text did not open on camera, so the cursor cannot reach the item$text1")
}

private fun describeMenuItem(item: MenuItem): String {
    val kind = if (item is Menu) "the menu" else "the menu item"
    // The label falls back from text to id to the class name.
    val label = item.text ?: item.id ?: describeClass(item)
    return "$kind \"$label\""
}

/** Toggles a check item, and selects a radio item in a group or toggles one without a group. */
private fun toggleCheckItem(item: MenuItem) {
    if (item is CheckMenuItem) {
        item.isSelected = !item.isSelected
    } else if (item is RadioMenuItem) {
        // A grouped radio item is only ever selected, as a click would do; an ungrouped one flips
        // like a check item.
        item.isSelected = if (item.toggleGroup != null) true else !item.isSelected
    }
}

/** Selects the tab of [tabTarget]; a disabled tab is NOT_ACTIONABLE. */
private fun selectTab(address: Address, resolved: WindowCaptureTarget, tabTarget: TabTarget): FireResult {
    // A disabled tab is refused under the ENABLED check before anything is marked.
    if (tabTarget.tab.isDisable) throw notActionableError(SettleState.ENABLED, resolved.name, "the tab is disabled (disable = true), and a disabled tab cannot be selected")
    overlay.markAt(resolved.node, BoundsResolver.centerOf(resolved.bounds), ClickTargeting.pressed())
    // While recording, the tab header is clicked through fireWithGesture and reports SELECT;
    // otherwise the tab pane's selection model selects the tab.
    if (pacer().recording) return fireWithGesture(address, resolved, Fired.SELECT)
    runAction { tabTarget.tabPane.selectionModel.select(tabTarget.tab) }
    return FireResult(Fired.SELECT, resolved.name)
}

/** Refuses [item] when it or a menu above it is hidden or disabled, or when the bar or button [node] it is reached through is. */
private fun checkMenuItemState(item: MenuItem, node: Node?, name: String) {
    // The chain starts at the item itself, so the nearest hidden or disabled entry is the one
    // named.
    val items = generateSequence(item) { it.parentMenu }.toList()
    // Only a menu bar or menu button owner is checked; any other node is ignored.
    val button = node?.takeIf { it is MenuBar || it is MenuButton }
    // Visibility is checked for the items and then for the owner chain, and only after both is
    // disable checked, so a hidden control reports VISIBLE even if it is also disabled.
    items.firstOrNull { !it.isVisible }?.let {
        throw notActionableError(SettleState.VISIBLE, name, "${itOrMenuLabel(it, item)} is hidden (visible = false)")
    }
    if (button != null) visibleChainOf(button).firstOrNull { !it.isVisible }
        ?.let { victim ->
            throw notActionableError(
                SettleState.VISIBLE, name,
                "${describeNodeWithId(victim)} is hidden (visible = false), and the item is reached through it"
            )
        }
    items.firstOrNull { it.isDisable }?.let {
        throw notActionableError(SettleState.ENABLED, name, "${itOrMenuLabel(it, item)} is disabled (disable = true), and firing a disabled menu item is what a user cannot do")
    }
    // isDisabled is the owner's effective state, inherited from ancestors, while isDisable is each
    // node's own flag. The chain is searched for the node that set the flag, falling back to the
    // owner itself.
    if (button != null) (button.takeIf { it.isDisabled }?.let { disabled -> visibleChainOf(disabled).firstOrNull { it.isDisable } ?: disabled })
        ?.let { victim ->
            throw notActionableError(
                SettleState.ENABLED, name,
                "${describeNodeWithId(victim)} is disabled (disable = true), and the item is reached through it"
            )
        }
}

/** Refuses a popup owner [o] whose [list] of items is empty. */
private fun checkPopupHasItems(owner: Any, items: List<*>, name: String) {
    // The owner is named only by class in the message, so any object with items can be passed.
    if (items.isEmpty()) throw ToolErrors.failure(
        "\"$name\" names a ${describeClass(owner)} holding no items, " +
                "and a popup with nothing in it never opens; there is nothing here to fire"
    )
}

/** Finds the one menu item on screen whose label path is [list] and fires it. */
private fun resolveMenuPath(list: List<String>): FireResult {
    val joined = joinMenuPath(list)
    if (list.isEmpty()) {
        throw ToolErrors.failure(
            "the path of tool \"${name}\" names no menu item: " +
                    "give the labels from the menu bar or the menu button down to the item, " +
                    "as ui_list_menus reports them in the item's address"
        )
    }
    // Items on screen are grouped into entries with label paths, and only an exact match of the
    // whole path counts.
    val showingWindows = MenuItemGrouper.group(context.showingWindows())
    val matches = showingWindows.filter { it.path == list }
    if (matches.isEmpty()) {
        val message = "no menu on screen holds an item at $joined"
        // The NotFound payload carries suggestions from pathsMatching, the same data as the
        // message in structured form.
        val found = NotFound(selector = joined, candidates = pathsMatching(list, showingWindows))
        throw ToolCallException(message, JsonCodec.encode(NotFound.serializer(), found))
    }
    if (matches.size > 1) throw ambiguousMenuError(joined, matches)
    val entry = matches.single()
    // Access is checked on the window holding the matched item; this path has no locator
    // resolution to do that check.
    actionGate.check(entry.location.window, AccessMode.ACT)
    // The reported name is the item's address, built from the owner path and the item id.
    return fireMenuItem(entry.item, entry.location.node, describeAddressOf(entry))
}

/** The failure for a label path matching several items: names their id paths where there are some, and describes the others. */
private fun ambiguousMenuError(joined: String, list: List<MenuEntry>): ToolCallException {
    val resolver = menuIndex.resolver()
    val selectors = ArrayList<String>()
    val unnamed = ArrayList<MenuEntry>()
    for (entry in list) {
        // An entry with no selector cannot be named alone by an id path, so it goes to the unnamed
        // list and is only described.
        val selector = resolver.menuItemSelector(entry.item, entry.location.node)
        if (selector == null) unnamed.add(entry) else selectors.add(selector)
    }
    val message = joined + " names more than one menu item on screen." +
            (if (selectors.isEmpty()) "" else " Fire the one you mean by its id path, as ui_list_menus reports it: " +
                    selectors.joinToString { "\"${it}\"" } + ".") +
            (if (unnamed.isEmpty()) "" else " No address names alone " +
                    unnamed.joinToString(" or ") { describeMenuMatch(it) } + ", so ui_list_menus reports none for it.")
    // The structured candidates describe every match, named or not.
    val candidates = list.map { describeMenuMatch(it) }
    val ambiguous = Ambiguous(selector = joined, candidates = candidates)
    return ToolCallException(message, JsonCodec.encode(Ambiguous.serializer(), ambiguous))
}

/** Up to 20 distinct paths on screen sharing the longest prefix with [list], at most one label longer than it. */
private fun pathsMatching(list: List<String>, entries: List<MenuEntry>) =
    entries.takeIf { it.isNotEmpty() }
        ?.let { showingWindows ->
            val longest = showingWindows.iterator().let {
                // The first entry seeds the maximum, which is safe because the list was checked to
                // be non-empty.
                var longest = commonPrefixLength(it.next().path, list)
                while (it.hasNext()) {
                    val length = commonPrefixLength(it.next().path, list)
                    if (longest < length) longest = length
                }
                longest
            }
            showingWindows.asSequence()
                .filter { commonPrefixLength(it.path, list) == longest && it.path.size <= list.size + 1 }
                .map { joinMenuPath(it.path) }
                .distinct()
                .take(20)
                .toList()
        }
        ?: emptyList()

/**
 * Counts the leading labels the two paths share.
 */
private fun commonPrefixLength(list: List<String>, other: List<String>): Int {
    var i = 0
    while (i < list.size && i < other.size && list[i] == other[i]) i++
    return i
}

/**
 * Without an id, only the owner path is returned; with an empty owner, trimming leaves just "#id".
 */
private fun describeAddressOf(entry: MenuEntry): String {
    val owner = (entry.location.node?.let { NodeTarget(it).path().orEmpty() }) ?: ""
    val id = entry.item.id ?: return owner
    return "${owner} #${id}".trim()
}

private fun describeMenuMatch(entry: MenuEntry): String {
    // An owner without an id path is described by the class of its node, or of its window when
    // there is no node.
    val owner = entry.location.node?.let { NodeTarget(it).path().orEmpty() }?.takeIf { it.isNotEmpty() }
        ?: describeClass(entry.location.node ?: entry.location.window)
    val id = entry.item.id
    val idText = if (id != null) ", id \"${id}\"" else ", built by hand and carrying no id"
    return joinMenuPath(entry.path) + " in ${owner}${idText}"
}

/**
 * ["File", "Open"] becomes "File" > "Open", each label in double quotes.
 */
private fun joinMenuPath(list: List<String>) =
    list.joinToString(" > ") { "\"${it}\"" }

/**
 * Any exception from the action is mapped through ToolErrors.toToolException, so failures inside a dispatch or a
 * handler reach the caller as tool errors.
 */
private fun runAction(action: () -> Unit) {
    // Only Exception is caught; Errors propagate as they are.
    try {
        action()
    } catch (e: Exception) {
        throw ToolErrors.toToolException(e)
    }
}

/**
 * The message and the NotActionable payload share the check name and the reason.
 */
private fun notActionableError(check: SettleState, name: String, reason: String): ToolCallException {
    val message = "\"$name\" fails the ${check.name} check: $reason"
    val actionable = NotActionable(attribute = check.name, target = name, reason = reason)
    return ToolCallException(message, JsonCodec.encode(NotActionable.serializer(), actionable))
}

/** "it" when [item] is the fired item [fired]; otherwise names the menu holding it. */
private fun itOrMenuLabel(item: MenuItem, fired: MenuItem): String {
    // Identity, not equality, decides whether the entry is the fired item itself.
    return if (item === fired) {
        "it"
    } else {
        val label = item.text ?: item.id ?: describeClass(item)
        "the menu \"${label}\" holding it"
    }
}

private fun describeNodeWithId(node: Node): String {
    val path = NodeTarget(node).path().orEmpty()
    // A node without an id path is called "the <class> with no id".
    return if (path.isEmpty()) "the ${describeClass(node)} with no id" else "the ${describeClass(node)} ${path}"
}

/**
 * The when has no else, so a new kind of ResolvedKind cannot compile until it gets a description
 * here.
 */
private fun describeTarget(qd: ResolvedKind): String = when (qd) {
    is ItemTarget ->
        "the ${qd.item.kind.name.lowercase()} \"${qd.item.element.name}\" of a diagram"
    is CellTarget2 -> "a cell of a view"
    is ContentNodeTarget -> "a node"
    is MenuItemTarget2 -> "a menu item"
    is ModelTarget -> "a position in a text editor"
    is WebViewTarget -> "an element of a web view's document"
    is NodeTarget -> "the tab header of a docked pane"
    is SplitMenuTarget -> "the arrow of a split button"
    is TabTarget -> "a tab"
    is TableColumnTarget -> "a table column"
}

/** [node] and its ancestors. */
private fun visibleChainOf(node: Node): Sequence<Node> =
    generateSequence(node) { it.parent }

/** Describes the class of [o] by its nearest class with a simple name. */
private fun describeClass(o: Any): String {
    // Anonymous and local classes have an empty simpleName, so the loop climbs to a named
    // superclass; an anonymous subclass of MenuItem is described as MenuItem.
    var c: Class<*>? = o.javaClass
    while (c != null) {
        if (c.simpleName.isNotEmpty()) return ClassNames.describe(c)
        c = c.superclass
    }
    return ClassNames.describe(o.javaClass)
}

/**
 * nonStable is used for the mark made after a fresh resolution in fireWithGesture.
 */
companion object {
        /** Every check but STABLE. */
        private val nonStable = ClickTargeting.all() - SettleState.STABLE
    }
}

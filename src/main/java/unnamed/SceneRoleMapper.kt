/*
 * Classifies any JavaFX node into a SceneRole through an ordered chain of type checks, and exposes
 * SceneRole's serializer. The first check that matches decides the role. DiagramNode and
 * CodeEditor are tested first, so they keep their own roles whatever control class they also are.
 * PANE and NODE close the chain as catch-alls, so every node gets a role. Some classes share a
 * role: CheckComboBox shares COMBO_BOX with ComboBox, and table and tree table rows and cells
 * share TABLE_ROW and TABLE_CELL.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole.*
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.canvas.Canvas
import javafx.scene.control.Accordion
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ColorPicker
import javafx.scene.control.ComboBox
import javafx.scene.control.DatePicker
import javafx.scene.control.DialogPane
import javafx.scene.control.Hyperlink
import javafx.scene.control.Label
import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.PasswordField
import javafx.scene.control.RadioButton
import javafx.scene.control.ScrollPane
import javafx.scene.control.Slider
import javafx.scene.control.Spinner
import javafx.scene.control.SplitMenuButton
import javafx.scene.control.SplitPane
import javafx.scene.control.TabPane
import javafx.scene.control.TableCell
import javafx.scene.control.TableRow
import javafx.scene.control.TableView
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.control.ToggleButton
import javafx.scene.control.ToolBar
import javafx.scene.control.TreeCell
import javafx.scene.control.TreeTableCell
import javafx.scene.control.TreeTableRow
import javafx.scene.control.TreeTableView
import javafx.scene.control.TreeView
import javafx.scene.web.WebView
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer
import org.controlsfx.control.CheckComboBox

/**
 * Maps a node to its [SceneRole] and gives access to the role's serializer. Subclasses are
 * tested before the classes they extend, so the most specific role wins.
 */
public class SceneRoleMapper private constructor() {
    /**
     * The marker argument is ignored. Because the no-argument constructor is private, this is the
     * only way to create an instance from outside.
     */
    public constructor(marker: DefaultConstructorMarker?) : this()

    /**
     * The [node]'s role.
     */
    public fun roleOf(node: Node): SceneRole = when {
        // These two checks come before every JavaFX check, so they win even when the node is also
        // one of the controls tested below.
        node is DiagramNode -> DIAGRAM
        node is CodeEditor -> EDITOR
        // RadioButton is a subclass of ToggleButton, so it must be tested first. With the two
        // swapped, every radio button would come out as TOGGLE_BUTTON.
        node is RadioButton -> RADIO_BUTTON
        node is ToggleButton -> TOGGLE_BUTTON
        node is CheckBox -> CHECK_BOX
        node is Hyperlink -> HYPERLINK
        // SplitMenuButton extends MenuButton, so it must come first. MenuButton is not a Button,
        // so the Button test below does not compete with either.
        node is SplitMenuButton -> SPLIT_MENU_BUTTON
        node is MenuButton -> MENU_BUTTON
        node is Button -> BUTTON
        // PasswordField extends TextField. In this order a password field reports PASSWORD_FIELD,
        // not TEXT_FIELD.
        node is PasswordField -> PASSWORD_FIELD
        node is TextField -> TEXT_FIELD
        node is TextArea -> TEXT_AREA
        // CheckComboBox from ControlsFX does not extend ComboBox, so it needs its own test to land
        // on the same role.
        node is ComboBox<*> || node is CheckComboBox<*> -> COMBO_BOX
        node is ChoiceBox<*> -> CHOICE_BOX
        node is Spinner<*> -> SPINNER
        node is Slider -> SLIDER
        node is DatePicker -> DATE_PICKER
        node is ColorPicker -> COLOR_PICKER
        node is ListView<*> -> LIST
        node is ListCell<*> -> LIST_ITEM
        node is TableView<*> -> TABLE
        node is TreeTableView<*> -> TREE_TABLE
        node is TreeView<*> -> TREE
        // TableView and TreeTableView rows share one role, and so do their cells. Cells of a
        // TreeView get TREE_ITEM instead.
        node is TableRow<*> || node is TreeTableRow<*> -> TABLE_ROW
        node is TableCell<*, *> || node is TreeTableCell<*, *> -> TABLE_CELL
        node is TreeCell<*> -> TREE_ITEM
        // Every container from here down is a Parent, so each must be tested before the Parent
        // check or it would come out as PANE.
        node is TabPane -> TAB_PANE
        node is ScrollPane -> SCROLL_PANE
        node is SplitPane -> SPLIT_PANE
        node is TitledPane -> TITLED_PANE
        node is Accordion -> ACCORDION
        node is MenuBar -> MENU_BAR
        node is ToolBar -> TOOL_BAR
        // Canvas is not a Parent; without this test it would fall through to NODE.
        node is Canvas -> CANVAS
        node is WebView -> WEB_VIEW
        node is Label -> LABEL
        node is DialogPane -> DIALOG_PANE
        // Any other Parent, such as a layout pane, becomes PANE. Everything else, including shapes
        // and text, becomes NODE, so the mapping never fails.
        node is Parent -> PANE
        else -> NODE
    }

    public fun serializer(): KSerializer<SceneRole> = cachedSerializer()

    /**
     * Returns the value held by SceneRole.getSerializer(), cast unchecked to
     * KSerializer<SceneRole>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun cachedSerializer(): KSerializer<SceneRole> =
        SceneRole.getSerializer().value as KSerializer<SceneRole>
}

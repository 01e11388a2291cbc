/*
 * Pairs a wrapping text area with a button that opens an auto-hiding popup holding a search field
 * above a filtered list of suggestions. Each time the popup opens, the items are reloaded from the
 * supplier, and the search text and filter are reset. The popup is then placed under the button,
 * and focus moves to the search field once it is shown. Typing in the search field swaps the
 * list's predicate for a case-insensitive substring match. Separate handler objects receive this
 * box to react to list clicks, list keys and text-area keys.
 */
package unnamed

import javafx.application.Platform
import javafx.collections.FXCollections
import javafx.collections.transformation.FilteredList
import javafx.event.ActionEvent
import javafx.event.EventHandler
import javafx.geometry.Insets
import javafx.scene.control.Button
import javafx.scene.control.ListView
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.input.KeyEvent
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Popup

private const val SUGGESTION_MAX_HEIGHT = 200
private const val DEFAULT_TEXT_PREF_ROWS = 3
private const val SEARCH_FIELD_PROMPT = "Search..."

/**
 * Multi-line text input with a button that opens a searchable popup list of the items
 * supplied by [itemsSupplier].
 */
class AutoCompleteBox(
    private val itemsSupplier: () -> Collection<String>,
    private val callback: () -> Unit,
) : HBox() {

    val textArea = TextArea()
    private val selectorButton = Button(null, IconSet.selectIcon().create())
    private val popup = Popup()
    private val items = FXCollections.observableArrayList<String>()
    private val filteredItems: FilteredList<String> = FilteredList(items) { acceptAny(it) }
    private val suggestionList = ListView(filteredItems)
    private val searchField = TextField()

    init {
        textArea.isWrapText = true
        HBox.setHgrow(textArea, Priority.ALWAYS)
        selectorButton.isFocusTraversable = false
        // Keeps the button exactly as tall as the text area, even as the area grows.
        selectorButton.minHeightProperty().bind(textArea.heightProperty())
        popup.isAutoHide = true
        popup.isHideOnEscape = true
        popup.scene.root.styleClass.add("root")
        searchField.promptText = SEARCH_FIELD_PROMPT
        // Each change replaces the predicate with one bound to the new query.
        searchField.textProperty().addListener { _, _, query ->
            filteredItems.setPredicate { item -> matchesQuery(query, item) }
        }
        suggestionList.maxHeight = SUGGESTION_MAX_HEIGHT.toDouble()
        popup.content.add(VBox(searchField, suggestionList).apply {
            padding = Insets(4.0)
            spacing = 4.0
            style = "-fx-background-color:-fx-base;-fx-border-color:-fx-box-border;-fx-border-width:1;"
        })
        suggestionList.setOnMouseClicked(ListClickHandler(this))
        suggestionList.setOnKeyPressed(ListKeyHandler(this))
        // Registered as a filter, so it sees key presses before the text area itself handles them.
        textArea.addEventFilter(KeyEvent.KEY_PRESSED, SearchKeyFilter(this))
        textArea.prefRowCount = DEFAULT_TEXT_PREF_ROWS
        selectorButton.onAction = EventHandler<ActionEvent> { showPopup() }
        children.addAll(textArea, selectorButton)
        // Runs at once with the current id and again on every change, so the child ids always
        // follow this node's id.
        idProperty().subscribe { id -> applyIds(id) }
    }

    private fun acceptAny(item: String): Boolean = true

    /**
     * A blank query keeps every item; otherwise "ab" keeps "xABy" but drops "a-b".
     */
    private fun matchesQuery(query: String, item: String): Boolean {
        if (query.isNotBlank()) {
            if (!item.contains(query, true)) return false
        }
        return true
    }

    private fun applyIds(anchor: String?) {
        textArea.id = anchor?.let { "$it-area" }
        selectorButton.id = anchor?.let { "$it-selector" }
        searchField.id = anchor?.let { "$it-search" }
    }

    private fun showPopup() {
        items.setAll(itemsSupplier())
        // An empty result leaves the popup closed.
        if (items.isEmpty()) return
        searchField.text = ""
        // Setting the text to "" fires the listener only if the text changed, so the filter is
        // also cleared here.
        filteredItems.setPredicate { item -> acceptAnyItem(item) }
        // The bounds are null when the button is not in a showing window; in that case the popup
        // is not shown.
        val bounds = selectorButton.localToScreen(selectorButton.boundsInLocal) ?: return
        suggestionList.prefWidth = textArea.width + selectorButton.width
        popup.show(selectorButton, bounds.minX, bounds.maxY)
        // Deferred so that focus is requested after the popup window is actually showing.
        Platform.runLater { focusSearch() }
    }

    fun hidePopup() {
        popup.hide()
    }

    var text: String?
        get() = textArea.text
        set(value) {
            // Null is stored as an empty string.
            textArea.text = value ?: ""
        }

    private fun acceptAnyItem(item: String): Boolean = true

    private fun focusSearch() {
        searchField.requestFocus()
    }
}

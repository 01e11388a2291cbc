package unnamed

import javafx.application.Platform
import javafx.collections.FXCollections
import javafx.collections.ObservableList
import javafx.collections.transformation.FilteredList
import javafx.scene.control.ComboBox

/**
 * A ComboBox that filters its items as the user types in the editable text field.
 *
 * - Shows only items whose text starts with the typed prefix (case-insensitive).
 * - Leaves the filter unchanged while the editor text equals the selected item.
 */
open class FilterableComboBox : ComboBox<String>() {

    private val allItems: ObservableList<String> = FXCollections.observableArrayList()

    init {
        val filtered = FilteredList(allItems) { acceptAllText(it) }
        editor.textProperty().addListener { _, _, text ->
            val textEditor = editor
            // Captured when the text changes, then compared with the editor text as it stands when
            // the deferred block runs.
            val selectedItem = selectionModel.selectedItem
            Platform.runLater {
                // When the editor shows the selected item, e.g. after picking "Apple", the filter
                // stays as it is and the list is not narrowed to that one entry.
                if (selectedItem == null || selectedItem != textEditor.text) {
                    filtered.setPredicate { matchesPrefix(text, it) }
                }

            }
        }
        // The box always shows the filtered view; add candidates through sourceItems.
        this.items = filtered
    }

    /** The full list of candidate items before filtering. */
    val sourceItems: ObservableList<String> get() = allItems

    private fun acceptAllText(text: String): Boolean = true

    /**
     * Case-insensitive prefix test: "ap" matches "Apple"; empty text matches every item.
     */
    private fun matchesPrefix(text: String, item: String): Boolean =
        item.uppercase().startsWith(text.uppercase())
}

/*
 * Pulls readable text out of JavaFX alert dialogs. extractDialogText first checks the pane, then
 * combines the header and message text found by two helpers. Each helper tries several places in a
 * fixed order and returns what it finds first.
 */
package unnamed

import javafx.scene.Parent
import javafx.scene.control.DialogPane
import javafx.scene.control.Label
import javafx.scene.control.TextArea
import javafx.scene.web.WebView

/**
 * Collapses runs of whitespace in web content into single spaces.
 */
private val WHITESPACE = Regex("\\s+")

/**
 * Returns the header and message text of the shown dialog when [parent]
 * is an alert DialogPane that holds any text, or null otherwise.
 * Text longer than 500 characters is cut short.
 */
fun extractDialogText(parent: Parent): String? {
    val pane = parent as? DialogPane ?: return null
    // Only panes with the dialog-alert style class count; any other pane yields null.
    if (!pane.styleClass.contains("dialog-alert")) return null
    // Blank parts are dropped so that a missing header or message leaves no stray newline.
    val parts = listOfNotNull(extractHeaderText(pane), extractMessageText(pane))
        .filter { !it.isBlank() }
    val combined = parts.joinToString("\n")
    if (combined.isEmpty()) return null
    // The cut keeps 499 characters plus an ellipsis, so the result is exactly 500; for example,
    // 620 characters become 499 plus "…".
    return if (combined.length <= 500) combined else combined.take(499) + "…"
}

private fun extractHeaderText(pane: DialogPane): String? {
    // Tries headerText first, then a .header-title Label, then the first non-blank Label directly
    // inside .header-panel.
    pane.headerText?.takeIf { !it.isBlank() }?.let { return it }
    (pane.lookup(".header-title") as? Label)?.text?.takeIf { !it.isBlank() }?.let { return it }
    val area = pane.lookup(".header-panel") as? Parent ?: return null
    for (child in area.childrenUnmodifiable.filterIsInstance<Label>()) {
        child.text?.takeIf { !it.isBlank() }?.let { return it }
    }
    return null
}

private fun extractMessageText(pane: DialogPane): String? {
    val messageArea = pane.lookup(".message-area")
    // A TextArea's text is returned even when blank; the caller filters out blank parts.
    if (messageArea is TextArea) return messageArea.text
    val webView = pane.lookup("#webView") as? WebView ?: return null
    // For web content, uses the body text of the loaded document, or null if no document is
    // loaded.
    val document = webView.engine.document ?: return null
    val body = document.getElementsByTagName("body").item(0) ?: return null
    return body.textContent?.replace(WHITESPACE, " ")?.trim()
}

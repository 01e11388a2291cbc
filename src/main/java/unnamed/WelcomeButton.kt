/*
 * A button that shows its description label as its graphic, below the text, only while the label
 * has text, and checks this again whenever the label's text changes.
 */
package unnamed

import javafx.scene.control.Button
import javafx.scene.control.ContentDisplay
import javafx.scene.control.Label

/** A button of the welcome window: its text over a smaller description line, shown when it has text. */
class WelcomeButton(text: String, description: String?) : Button(text) {
    private val descriptionLabel = Label(description ?: "").apply { styleClass.add("description") }

    init {
        styleClass.add("welcome-button")
        contentDisplay = ContentDisplay.BOTTOM
        showDescription()
        // The listener keeps the graphic in step when the text is changed later through
        // descriptionLabel(), hiding it again when the text becomes empty.
        descriptionLabel.textProperty().addListener { _, _, _ -> showDescription() }
    }

    fun descriptionLabel(): Label = descriptionLabel

    private fun showDescription() {
        graphic = if (descriptionLabel.text.isNullOrEmpty()) null else descriptionLabel
    }
}

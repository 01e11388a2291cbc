package unnamed

import javafx.stage.Window

/** The id that a window carries in its own properties, under "id". */
object WindowAddress {
    fun of(window: Window): String? = window.properties["id"] as? String
}

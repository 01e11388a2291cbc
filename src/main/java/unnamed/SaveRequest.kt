package unnamed

import java.io.File
import javafx.stage.Window

/** The window, title and file (if any) of a save. */
class SaveRequest(
    val window: Window,
    val title: String,
    val file: File?
)

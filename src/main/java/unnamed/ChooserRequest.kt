package unnamed

import java.io.File

/** What a pending chooser is answered with. */
sealed interface ChooserRequest

/** Dismisses the chooser, as its Cancel button does. */
object CancelRequest : ChooserRequest

/** Chooses [files], as a user who picks them and presses the chooser's button does. */
class PathsRequest(val files: List<File>) : ChooserRequest

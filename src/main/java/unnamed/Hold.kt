package unnamed

/** An [action] run within the gesture, named [label]. */
class Hold(val label: String, val action: () -> Unit) : Gesture

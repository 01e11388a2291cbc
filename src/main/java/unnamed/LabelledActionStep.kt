package unnamed

/** An [action] run within the gesture, named [label]. */
class LabelledActionStep(val label: String, val action: () -> Unit) : Gesture

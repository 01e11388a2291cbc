package unnamed

/** A two-axis state a gesture moves between, such as a scroll position. */
data class GestureState(val horizontal: Double, val vertical: Double)

package unnamed

/** A rectangle of the screen in its own pixels. */
data class CaptureRegion(val x: Int, val y: Int, val width: Int, val height: Int)

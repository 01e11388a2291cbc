package unnamed

/** Where a callout points on its image, [x] and [y] in percent of the image's width and height. */
data class CalloutAnchor(val x: Double, val y: Double)

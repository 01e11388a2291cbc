// Stand-in for the host application's rectangle on the diagram page, in page units: where a table, group or
// callout is drawn.
package unnamed

import javafx.geometry.Point2D

class BoundsSource(val x: Double, val y: Double, val width: Double, val height: Double) {
    constructor(other: BoundsSource) : this(other.x, other.y, other.width, other.height)

    /** The empty rectangle at [point]. */
    constructor(point: Point2D) : this(point.x, point.y, 0.0, 0.0)
}

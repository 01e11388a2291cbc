// Stand-in for the host application's diagram line class LinePath.
package unnamed

import javafx.geometry.Point2D

/** A line on the diagram page through [points]. */
class LinePath {
    val points: MutableList<Point2D> = ArrayList()

    /** The point at [fraction] (0 to 1) of the line's length from its start. */
    fun pointAt(fraction: Double): Point2D {
        var rest = points.zipWithNext { a, b -> a.distance(b) }.sum() * fraction.coerceIn(0.0, 1.0)
        for ((a, b) in points.zipWithNext()) {
            val length = a.distance(b)
            if (length > 0 && rest <= length) return a.add(b.subtract(a).multiply(rest / length))
            rest -= length
        }
        return points.last()
    }

    /** Where the relation's name is drawn: the middle of the line. */
    fun labelPoint(): Point2D = pointAt(0.5)
}

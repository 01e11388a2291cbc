// Stand-in for the host application's diagram renderer class Sizes.
package unnamed

object Sizes {
    /** The height of a table's name row. */
    const val ROW_HEIGHT: Double = Metrics.UNIT
}

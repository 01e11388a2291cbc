// Stand-in for the host application's diagram renderer class Metrics.
package unnamed

/** The diagram grid, in page units. */
object Metrics {
    /** One grid cell: the height of a column row and the width of its small cells (check box, index, foreign key). */
    const val UNIT: Double = 20.0

    /** How much wider a collapse cell is for each level a column is nested. */
    const val STEP: Double = 10.0
}

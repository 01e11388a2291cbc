/*
 * right is the slot's far edge: x 10 and width 30 give 40.
 */
package unnamed

/** The place of one bubble in its row: from [x], [width] wide. */
data class SlotBounds(val x: Double, val width: Double) {
    val right: Double get() = x + width
}

/*
 * Throws IllegalStateException through check when a screen capture's size differs from the one
 * expected, naming both sizes.
 */
package unnamed

/** Checks on image sizes. */
object ImageUtil {

    /** Refuses a [width] x [height] image where one of [expectedWidth] x [expectedHeight] was expected. */
    fun requireSize(width: Int, height: Int, expectedWidth: Int, expectedHeight: Int) {
        check(width == expectedWidth && height == expectedHeight) {
            "the screen was read as ${width}x$height, where ${expectedWidth}x$expectedHeight was expected"
        }
    }
}

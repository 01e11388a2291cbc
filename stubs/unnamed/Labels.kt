// Stand-in for the host application's label helpers.
package unnamed

import javafx.scene.control.Label

/** Keeps the label no wider than [width], so that wrapped text breaks there. */
fun Label.constrainWidth(width: Double) {
    maxWidth = width
}

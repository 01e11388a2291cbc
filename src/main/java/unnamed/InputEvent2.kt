/*
 * The common shape of frame overlays: a numeric id and an opacity.
 */
package unnamed

/** One overlay drawn on a recorded frame, numbered [id], at [opacity] from 0.0 to 1.0. */
sealed interface InputEvent2 {
    val id: Long
    val opacity: Double
}

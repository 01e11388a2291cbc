/*
 * A GestureStep that does its work at once and reports a zero duration.
 */
package unnamed

/** A step that runs [action] at once, taking no planned time. */
class ActionStep(label: String, val action: () -> Unit) : GestureStep(label) {
    override val duration: Long get() = 0L
}

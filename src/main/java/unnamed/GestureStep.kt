package unnamed

/** One step of a gesture, named by [label] in errors: an [ActionStep], or a [WaitStep] of [duration] milliseconds. */
sealed class GestureStep(val label: String) {
    /** The planned length of the step in milliseconds. */
    abstract val duration: Long
}

package unnamed

/**
 * One stop of a [PopupRoute]: [label] names it, [locate] finds it on screen when the cursor sets off
 * for it, [action] is what the cursor does there, [isDwell] makes it rest a dwell there in place of a
 * beat, and [hint] names the popup that has to be open before the stop can be found.
 */
class MenuStep(
    val label: String,
    val locate: () -> GlidePlan,
    val action: PointerAction,
    val isDwell: Boolean = false,
    val hint: StepHint? = null,
)

package unnamed

/** The popup [name] that a route stop waits for; [required] says whether it is open. */
class StepHint(val name: String, val required: () -> Boolean)

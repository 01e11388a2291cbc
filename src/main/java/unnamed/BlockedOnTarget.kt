package unnamed

/** What the gate is blocked on: a modal window or a pending file chooser. */
sealed interface BlockedOnTarget

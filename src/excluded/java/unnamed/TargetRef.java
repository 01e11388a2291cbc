package unnamed;

/** How a step names its target. Closed set. */
sealed interface TargetRef permits Reference, DirectTarget {}

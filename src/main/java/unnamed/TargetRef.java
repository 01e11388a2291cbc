package unnamed;

/** How a step names its target. Closed set. */
interface TargetRef {}

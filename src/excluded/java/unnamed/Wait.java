package unnamed;

/**
 * Closed set: Immediate, FixedDelay2 or Until.
 */
sealed interface Wait permits Immediate, FixedDelay2, Until {
}

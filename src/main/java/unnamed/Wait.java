package unnamed;

/**
 * Closed set: Immediate, FixedDelay2 or Until.
 */
interface Wait {
}

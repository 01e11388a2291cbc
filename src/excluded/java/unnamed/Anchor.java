package unnamed;

/**
 * Package-private closed set: only FixedAnchor or FloatingAnchor implement it.
 */
sealed interface Anchor permits FixedAnchor, FloatingAnchor {
}

/*
 * Sealed to Matched and NotYet, so a pattern switch that covers both needs no default branch.
 */
package unnamed;

sealed interface Step permits Matched, NotYet {}

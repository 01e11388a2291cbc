/*
 * A Step value whose optional text `seen` defaults to null.
 */
package unnamed

internal data class NotYet(val seen: String? = null) : Step

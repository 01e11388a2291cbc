/*
 * Declares Mode, a marker type with no members; Off is one implementation.
 */
package unnamed;

public interface Mode {
}

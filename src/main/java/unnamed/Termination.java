/*
 * Declares Termination, a marker type with no members; End is one implementation.
 */
package unnamed;

public interface Termination {
}

/*
 * Declares Scope, a marker type with no members or methods.
 */
package unnamed;

public interface Scope {
}

/*
 * Declares Anchor, a package-private marker type with no members or methods.
 */
package unnamed;

interface Anchor {
}

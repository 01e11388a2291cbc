/*
 * Package-private interface that declares no methods, so implementing it adds no behavior.
 */
package unnamed;

interface TaggedVariant {
}

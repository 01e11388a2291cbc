package unnamed;

/**
 * Closed set: a scope is Local or Global.
 */
public sealed interface Scope permits Local, Global {
}

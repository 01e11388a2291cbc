/*
 * Marker interface with no methods. HangupIgnored and NoHangup implement it as stateless
 * singletons.
 */
package unnamed;

public interface HangupOutcome {
}

package unnamed;

/**
 * Sealed: only these three outcomes exist.
 */
public sealed interface HangupOutcome permits HangupIgnored, HangupRequested, NoHangup {
}

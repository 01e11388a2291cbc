package unnamed;

/**
 * How long a hold lasts.
 * <p>
 *  - [FixedWait] — a pause of a known time.
 *  - [HoldEnded] — the hold ends with the next call.
 */
public sealed interface WaitSpec permits HoldEnded, FixedWait {}

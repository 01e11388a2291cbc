/*
 * Converts a pair of longs into a fraction in the unit range.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public final class Ratios {
  /** Ratio of the two values, clamped to `0.0..1.0`. */
  public static final double ratio(long numerator, long denominator) { return clampedRatio(numerator, denominator); }

  private static final double clampedRatio(long numerator, long denominator) {
    // Division is done in double. For example, 3 over 4 gives 0.75, 5 over 4 clamps to 1.0 and -1
    // over 4 clamps to 0.0. A zero denominator gives 1.0 or 0.0 by the sign of the numerator, and
    // 0 over 0 yields NaN, which is not clamped.
    return RangesKt.coerceIn((double) numerator / (double) denominator, 0.0, 1.0);
  }
}

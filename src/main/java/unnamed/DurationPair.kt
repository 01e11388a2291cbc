/*
 * Immutable holder for two java.time.Duration values, first and second.
 */
package unnamed

import java.time.Duration

class DurationPair(val first: Duration, val second: Duration)

/*
 * Plans the keystroke waits for human-like typing. Each wait is a lead plus a random gap around 95
 * ms, clamped to 40 to 220 ms, and the sum is scaled by the pace.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import javafx.scene.input.KeyCode
import java.util.Random
import kotlin.math.roundToLong

/** The waits before the keystrokes of a text typed as a person types it, one per keystroke, in milliseconds. */
class TypingPlan(val durations: List<Long>) {
    companion object {
        /** The usual gap between two keystrokes at the normal pace, how far one strays from it, and its bounds. */
        private const val KEY_GAP = 95.0
        /**
         * The standard deviation of the gaussian gap.
         */
        private const val KEY_SPREAD = 30.0
        /**
         * The clamp bounds for the gap before any lead is added.
         */
        private const val MIN_GAP = 40.0
        private const val MAX_GAP = 220.0

        /** The wait before one keystroke: [lead] and a gap drawn from [random], scaled to [pace]. */
        fun interval(lead: Long, pace: Pace, random: Random): Long {
            // A gaussian draw of 0.5 gives 95 + 15 = 110 ms; a draw of 5 would give 245 ms,
            // clamped to 220.
            val gap = (KEY_GAP + random.nextGaussian() * KEY_SPREAD).coerceIn(MIN_GAP, MAX_GAP)
            // With lead 400 (an Enter), a gap of 110 and pace scale 1.0, the wait is 510 ms.
            return ((lead + gap) * pace.scale).roundToLong()
        }

        /**
         * The waits before each of [keys]: an Enter waits longest, and the first keystroke longer when
         * it comes [afterClick].
         */
        fun plan(keys: List<String>, pace: Pace, random: Random, afterClick: Boolean): TypingPlan =
            TypingPlan(
                keys.mapIndexed { index, key ->
                    val lead = if (KeyMapper.keyCode(key) == KeyCode.ENTER) 400L else if (index == 0 && afterClick) 300L else 0L
                    // Enter gets a 400 ms lead at any position; otherwise only the first key after
                    // a click gets 300 ms, and every other key gets none.
                    interval(lead, pace, random)
                },
            )
    }
}

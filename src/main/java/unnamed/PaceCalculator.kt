package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import kotlin.math.ln
import kotlin.math.roundToLong

// How long cursor moves and other steps take, scaled by the pace.
object PaceCalculator {

    // Longest a move takes at normal pace, also the length of a fixed step.
    private const val MaxMoveDuration = 1200.0

    // Shortest a move takes at normal pace.
    private const val MinMoveDuration = 250.0

    // How much longer a move gets with each doubling of the distance ratio.
    private const val MoveGrowth = 150.0

    private fun log2(x: Double): Double = ln(x) / ln(2.0)

    // Grows with the logarithm of distance relative to length, clamped to the
    // min and max, then scaled by the pace.
    fun durationFor(distance: Double, length: Double, pace: Pace): Long =
        ((100.0 + MoveGrowth * log2(distance / maxOf(length, 8.0) + 1.0))
            .coerceIn(MinMoveDuration, MaxMoveDuration) * pace.scale / pace.speed).roundToLong()

    // The duration of a step that doesn't depend on distance.
    fun fixedDuration(pace: Pace): Long = (MaxMoveDuration * pace.scale / pace.speed).roundToLong()
}

package unnamed

// A list of gesture steps and the sum of their durations.
class TimedSequence(val items: List<GestureStep>) {
    /**
     * Summed once when the sequence is built; an empty list gives 0.
     */
    val totalDuration: Long = items.sumOf(GestureStep::duration)
}

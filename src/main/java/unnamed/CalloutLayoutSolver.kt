/*
 * Lays out a row of bubbles in one dimension. It sorts them by their ideal centres, packs them gap
 * apart from zero, and finds the shift of each bubble from its packed place with a
 * pool-adjacent-violators fit. Each shift is then clamped to the room the row leaves, and the
 * results are written back in the caller's order.
 */
package unnamed

/** Places a row of bubbles side by side, each as near as it can be to where it wants its centre. */
object CalloutLayoutSolver {
    /**
     * One slot for each bubble, in the order given: bubble i is widths[i] wide and wants its centre
     * at idealCenters[i]. The bubbles keep the order of their ideal centres, stand at least [gap]
     * apart, and lie within 0..[rowWidth] where they fit; the sum of the squared distances from the
     * ideal centres is the least that allows.
     */
    fun solve(idealCenters: List<Double>, widths: List<Double>, rowWidth: Double, gap: Double): List<SlotBounds> {
        // Mismatched lists throw IllegalArgumentException; empty lists give an empty result.
        require(idealCenters.size == widths.size) { "${idealCenters.size} centres for ${widths.size} widths" }
        // sortedBy is stable, so bubbles with equal ideal centres keep their input order.
        val order = idealCenters.indices.sortedBy { idealCenters[it] }
        // In sorted order bubble k starts at offset[k] + shift[k], where the offsets pack the
        // bubbles gap apart from 0; no overlap means the shifts never decrease.
        val offsets = DoubleArray(order.size)
        for (k in 1 until order.size) offsets[k] = offsets[k - 1] + widths[order[k - 1]] + gap
        // This is the shift each bubble would need to sit exactly on its ideal centre. For
        // example, with widths 10 and 10, gap 2 and ideals 5 and 8, the offsets are 0 and 12 and
        // the wanted shifts are 0 and -9.
        val wanted = DoubleArray(order.size) { k -> idealCenters[order[k]] - widths[order[k]] / 2 - offsets[k] }
        // In that example the fit pools 0 and -9 into -4.5 for both bubbles, which keeps them in
        // order and gap apart.
        val shifts = nonDecreasingFit(wanted)
        val used = if (order.isEmpty()) 0.0 else offsets.last() + widths[order.last()]
        // A row too narrow for every bubble gives a maxShift of 0, so the bubbles start at 0 and
        // overrun rowWidth. Clamping is monotone, so clamped shifts still never decrease. In the
        // example, -4.5 is clamped to 0 and the slots start at 0 and 12.
        val maxShift = maxOf(rowWidth - used, 0.0)
        val slots = arrayOfNulls<SlotBounds>(order.size)
        order.forEachIndexed { k, index ->
            slots[index] = SlotBounds(offsets[k] + shifts[k].coerceIn(0.0, maxShift), widths[index])
        }
        // order is a permutation of the indices, so every slot has been filled and the !! cannot
        // throw.
        return slots.map { it!! }
    }

    /** The non-decreasing sequence nearest to [values] in the least-squares sense (pooling adjacent violators). */
    private fun nonDecreasingFit(values: DoubleArray): DoubleArray {
        // These two lists form a stack of blocks that runs in parallel: the mean of each pooled
        // block and how many values it covers.
        val means = ArrayList<Double>()
        val counts = ArrayList<Int>()
        for (value in values) {
            var mean = value
            var count = 1
            // The new value is merged with earlier blocks while their mean exceeds its own. For
            // example, [3, 1, 2] pools 3 and 1 into mean 2 with count 2, then pushes 2 alone, and
            // the fit is [2, 2, 2].
            while (means.isNotEmpty() && means.last() > mean) {
                val lastCount = counts.removeAt(counts.lastIndex)
                // This is the count-weighted mean of the two blocks.
                mean = (means.removeAt(means.lastIndex) * lastCount + mean * count) / (lastCount + count)
                count += lastCount
            }
            means += mean
            counts += count
        }
        val fit = DoubleArray(values.size)
        var at = 0
        // Each block's mean is written once for every value it pooled, which restores the input's
        // length.
        means.forEachIndexed { block, mean -> repeat(counts[block]) { fit[at++] = mean } }
        return fit
    }
}

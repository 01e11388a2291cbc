package unnamed

/** Where a [TourCalloutPane] puts its image box and its bubbles, for one width. */
class CalloutLayout(
    val imageWidth: Double,
    val imageHeight: Double,
    val boxX: Double,
    val boxY: Double,
    val boxWidth: Double,
    val boxHeight: Double,
    val aboveRowHeight: Double,
    val belowRowTop: Double,
    val totalHeight: Double,
    val slots: Map<CalloutItem, SlotBounds>,
    val heights: Map<CalloutItem, Double>,
)

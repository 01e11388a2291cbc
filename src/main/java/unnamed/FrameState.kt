package unnamed

/** How a recording's clock ended: the frames it took, the error that stopped it, the fault of its stop, and whether it ran to its end. */
data class FrameState(val frames: Int, val error: Throwable?, val fault: Throwable?, val ran: Boolean)

/*
 * Blocks until the next pulse: it subscribes a one-shot listener to the pulse source and hands
 * that listener to a waiter, which returns once the listener has finished.
 */
package unnamed

/**
 * Where a video session's clock starts: [now] lets the next pulse of [pulses] come, waited for
 * through [waiter], so what was changed before the clock starts is drawn before the first frame.
 */
class RecordingClock(private val pulses: Observable, private val waiter: (PulseListener) -> Unit) {

    /** Returns once the next pulse has come. */
    fun now() {
        val pulse = NextPulse()
        val subscription = pulses.subscribe { _: Long -> pulse.arrive() }
        try {
            waiter(pulse)
        } finally {
            // Cancelled even when the waiter throws, so the pulse source can stop its timer.
            subscription.cancel()
        }
    }

    private class NextPulse : PulseListener {
        override val step: WaitStep = TimedWaitStep(0, "the pulse before the first frame")
        override var isFinished = false
            private set
        private var onFinished: (() -> Unit)? = null

        override fun whenFinished(block: () -> Unit) {
            // If the pulse came before the block was given, the block runs at once; otherwise it
            // is kept for arrive.
            if (isFinished) block() else onFinished = block
        }

        fun arrive() {
            // Later pulses are ignored, so arrive runs the block at most once.
            if (isFinished) return
            isFinished = true
            onFinished?.invoke()
        }
    }

    companion object {
        /** Waits in a nested event loop, so the FX thread that starts a session keeps pulsing. */
        fun defaultSource(): (PulseListener) -> Unit = ::awaitPlayback
    }
}

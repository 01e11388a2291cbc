package unnamed

import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

class Recording2(
    val name: String,
    /** What this recording takes. */
    val spec: CaptureTarget2,
    val timebase: Recording,
    private val source: ImageData,
    private val sink: Recorder,
    private val buffer: FrameBuffer,
    private val publisher: Observable,
    private val nanoClock: () -> Long,
    private val threadFactory: (String, Runnable) -> Awaitable,
) {
    /**
     * At 30 frames a second this is 33,333,333 ns, truncated; zero frames a second would throw.
     */
    private val periodNanos: Long = 1_000_000_000L / timebase.framesPerSecond
    private val started = AtomicBoolean(false)
    private val running = AtomicBoolean(false)

    /** When the capture started. */
    @Volatile
    private var startNanos: Long = 0

    /** When the capture stopped; the reported duration ends here. */
    @Volatile
    private var stopNanos: Long = 0
    /** The repeats of the last grabs, one slot per buffer, and the moment each was taken. */
    private val grabCounts = IntArray(buffer.capacity)
    /**
     * These two arrays form a ring holding the last capacity grabs, slot grabCount % capacity.
     */
    private val grabTimes = LongArray(buffer.capacity)

    @Volatile
    private var subscription: Subscription? = null

    /** Why grabbing a frame failed, if it did. */
    @Volatile
    private var stopCause: Throwable? = null

    @Volatile
    private var ended = false

    @Volatile
    private var gap: DurationPair? = null

    /**
     * Null until the first tick, which grabs at once.
     */
    private var nextDueNanos: Long? = null
    private var grabCount = 0L
    /** Read from the caller's thread in [stopWithin], hence the volatile. */
    @Volatile
    private var worker: Awaitable? = null

    @Volatile
    var framesTaken = 0
        private set

    /** How many of [framesTaken] repeated a frame grabbed before them. */
    @Volatile
    private var repeats = 0

    @Volatile
    private var error: Throwable? = null

    /** How many frames were grabbed, repeats included. */
    @Volatile
    var frameCount = 0
        private set

    /** Whether frames are still being taken and the sink has not failed. */
    val isRunning: Boolean get() = running.get() && error == null

    /** What this capture finished with, or null while it still runs. */
    val status: FrameState?
        get() = if (isRunning) null else FrameState(framesTaken, error, stopCause, ended)

    /**
     * Takes up to [WARM_UP_GRABS] frames and throws them away, returning their buffers to the
     * pool. Stops at the first grab that yields no frame or throws. Call it only before [start].
     */
    fun warmUp() {
        // Warm-up frames pass through the same pool, so they must not overlap real grabs.
        check(!started.get()) { "recording $name was warmed up after its capture started" }
        for (grab in 1..WARM_UP_GRABS) {
            val frame = try {
                source.getBytes() ?: return
            } catch (e: RuntimeException) {
                DurationMath.log.error(e) { warmUpMessage(this, grab) }
                return
            }
            // Each warm-up frame goes back to the pool, or the pool would run short once recording
            // starts.
            buffer.release(frame)
        }
    }

    /**
     * Starts the capture: a worker thread hands the queued frames to the sink, and every tick
     * of [publisher] grabs a frame once one is due.
     */
    fun start() {
        // A recording starts once only, even after it stopped.
        check(started.compareAndSet(false, true)) { "recording $name was started already" }
        startNanos = nanoClock()
        // Set before subscribing, since onTick ignores every tick while this is false.
        running.set(true)
        worker = threadFactory("puppet-recording-$name", Runnable { drainQueue() })
        subscription = publisher.subscribe(this::onTick)
    }

    fun onTick(now: Long) {
        if (!running.get()) return
        val due = nextDueNanos
        if (due != null && now < due) return

        // Every period that passed since the due time is a frame; the ones past the first
        // repeat the frame grabbed now.
        val beats = if (due == null) 1 else (now - due) / periodNanos + 1
        // Capped so a very long stall cannot overflow an Int.
        val repeats = (beats - 1).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        grabFrames(now, repeats)
        // The next due time stays on the original grid; in the example 100 + 3 * 33 = 199 ms, not
        // 170 + 33.
        nextDueNanos = (due ?: now) + beats * periodNanos
    }

    /**
     * Stops the frames and queues the [End] behind the last frame handed over.
     *
     * Returns at once; use [stopWithin] to wait for the sink to actually finish.
     */
    fun stop() {
        // Only the first call records the stop time, cancels and queues End, so End is queued
        // once.
        if (!running.compareAndSet(true, false)) return
        stopNanos = nanoClock()
        try {
            subscription?.cancel()
        } catch (e: IllegalStateException) {
            // Already cancelled.
        }
        subscription = null
        // End queues behind every frame already put, so the worker writes those first.
        buffer.put(End.INSTANCE)
    }

    /**
     * [stop]s, then waits up to [deadline] for the worker to drain the queue and for the sink
     * to finish. A worker still running at the deadline has the sink cut short and gets
     * [DurationMath.WAIT_TIMEOUT] more.
     */
    fun stopWithin(deadline: Duration): CaptureOutcome {
        stop()
        // One deadline covers both the worker join and the sink wait.
        val stopBy = nanoClock() + deadline.toNanos()
        val joined = worker?.awaitEnd(deadlineAfter(stopBy)) ?: true
        if (!joined) {
            // The worker may be stuck in a sink write; finishing the sink lets it return.
            sink.finish()
            worker?.awaitEnd(DurationMath.WAIT_TIMEOUT)
        }
        // The sink gets only what is left of the deadline, zero if the join used it all.
        val finish = sink.waitFor(deadlineAfter(stopBy))
        return CaptureOutcome(
            frameCount = framesTaken,
            repeats = repeats,
            duration = Duration.ofNanos(stopNanos - startNanos),
            result = finish,
            error = error,
            lateError = stopCause,
            frameLost = ended,
            timedOut = !joined,
            gap = gap,
        )
    }

    /** Tells the sink to finish. */
    fun flush() = sink.finish()

    /** The time left until [stopBy], never negative. */
    private fun deadlineAfter(stopBy: Long): Duration =
        Duration.ofNanos((stopBy - nanoClock()).coerceAtLeast(0))

    private fun grabFrames(now: Long, repeats: Int) {
        val frame = try {
            source.getBytes()
        } catch (e: RuntimeException) {
            // A failed grab stops the recording; the frames already queued still reach the sink.
            stopCause = e
            DurationMath.log.warn(e) { stopMessage(this) }
            stop()
            return
        }
        if (frame == null) {
            // No buffer was free: note the longest run of repeats among the last grabs, and stop.
            gap = findGap(now)
            ended = true
            DurationMath.log.warn { bufferFullMessage(this) }
            stop()
            return
        }
        // The worker writes this frame 1 + repeats times.
        buffer.put(Abort(frame, repeats = repeats))
        this.frameCount += 1 + repeats
        val slot = (grabCount % buffer.capacity).toInt()
        grabCounts[slot] = repeats
        grabTimes[slot] = now
        grabCount++
    }

    private fun findGap(now: Long): DurationPair? {
        // Only the last capacity grabs are remembered.
        val grabs = minOf(grabCount, buffer.capacity.toLong()).toInt()
        var worst = -1
        var worstAt = 0L
        // Walked oldest to newest; with a strict comparison a tie keeps the older grab.
        for (i in grabs downTo 1) {
            val slot = ((grabCount - i) % buffer.capacity).toInt()
            if (grabCounts[slot] > worst) {
                worst = grabCounts[slot]
                worstAt = grabTimes[slot]
            }
        }
        // A gap is reported only when the worst run reached the capacity; with capacity 4, 5
        // repeats at 33 ms give 165 ms.
        if (worst < buffer.capacity) return null
        return DurationPair(
            Duration.ofNanos(worst * periodNanos),
            Duration.ofNanos(now - worstAt),
        )
    }

    // Hands one grabbed frame to the sink, once and then once per repeat, until the sink fails.
    private fun writeChunk(r: Abort) {
        for (attempt in 0..r.repeats) {
            // After a sink failure, the remaining repeats are skipped; drainQueue still returns
            // the bytes.
            if (error != null) break
            try {
                sink.write(r.bytes)
            } catch (e: Exception) {
                error = e
                DurationMath.log.error(e) { sinkStoppedMessage(this) }
                break
            }
            // Only writes that succeeded count, and repeats counts those past the first.
            framesTaken++
            if (attempt > 0) repeats++
        }
    }

    private fun drainQueue() {
        while (true) {
            val taken = try {
                buffer.take()
            } catch (e: InterruptedException) {
                // The interrupt flag is restored and the worker exits without waiting for End.
                Thread.currentThread().interrupt()
                return
            }
            when (taken) {
                is Abort -> {
                    writeChunk(taken)
                    // Return the frame's bytes to the pool
                    buffer.release(taken.bytes)
                }
                // End finishes the worker; nothing queued after it is taken.
                End.INSTANCE -> return
            }
        }
    }

    private companion object {
        /** How many frames [warmUp] grabs and throws away at most. */
        const val WARM_UP_GRABS = 3


        private fun warmUpMessage(recording: Recording2, grab: Int) =
            "recording ${recording.name}: the warm-up stopped at grab $grab, whose frame could not be taken"

        private fun stopMessage(recording: Recording2) =
            "recording ${recording.name} stops after ${recording.framesTaken} frames: a frame could not be taken"

        private fun bufferFullMessage(recording: Recording2) =
            "recording ${recording.name} stops after ${recording.framesTaken} frames: every buffer was in flight, so a frame was lost"

        private fun sinkStoppedMessage(recording: Recording2) =
            "recording ${recording.name}: the sink stopped taking frames after ${recording.framesTaken}"


    }
}

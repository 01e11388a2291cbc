package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import java.nio.file.Path
import java.time.Duration
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import javafx.scene.image.WritableImage

/**
 * State of one video recording session: the recorded bounds, its cursor and overlays, the frame clock and the pace
 * applied to its actions.
 *
 * The pace and the random source belong to the session, so each session starts from its own pace and seed.
 *
 * @property id Session id
 * @property bounds The screen bounds the session records
 */
class VideoSession(
    val id: String,
    val bounds: Bounds,
    val media: CaptureSource,
    val storage: Recording,
    val cursorState: CursorState,
    val timeline: OverlayTimeline,
    private val frameSource: ImageData,
    private val clock: Recording2,
    private val guard: SessionGuard,
    pace: Pace,
    private val scheduler: ActionQueue,
    seed: Long
) {

    /** The pace applied to new actions, replaced atomically by [updatePace]. */
    private val pace = AtomicReference(pace)

    /** Random source of this session, seeded with the session's seed. */
    val random = Random(seed)

    /** Path of the recording file of this session. */
    fun getOutputPath(): Path = storage.path

    /** The pace currently applied to new actions. */
    fun getPace(): Pace = pace.get()

    /**
     * Replaces the pace atomically.
     *
     * @param update Applied to the current pace
     * @return The pace now applied to new actions
     */
    fun updatePace(update: Pace.() -> Pace): Pace =
        pace.updateAndGet { current -> update(current) }

    companion object

    /**
     * Runs [function] under the session guard, with the clock warmed up before and started after it. The guard is
     * released here only when this fails.
     */
    fun runExclusive(function: () -> Unit) {
        // When this returns normally the guard stays held. stopAll releases it; stop does not.
        guard.acquire()
        try {
            clock.warmUp()
            function()
            // The clock starts only after function returns. If function throws, the clock has been
            // warmed up but is not started.
            clock.start()
        } catch (e: Throwable) {
            guard.release()
            throw e
        }
    }

    /** Current clock status, `null` while there is none. */
    fun getClock(): FrameState? = clock.status

    /** The current position of the clock in milliseconds. */
    fun currentTime(): Long = frameToMillis(if (clock.isRunning) clock.frameCount else clock.framesTaken)

    /**
     * Waits through the scheduler, at most [duration], until the clock has a status or has reached [targetTime].
     */
    fun awaitFrame(targetTime: Long, duration: Duration): WaitSpec? =
        scheduler.awaitSpec(duration) {
            // The status is checked first, so a clock that has a status ends the wait even before
            // targetTime.
            val terminal = clock.status
            val now = currentTime()
            if (terminal != null) HoldEnded(terminal)
            else if (now >= targetTime) FixedWait(now)
            else null
        }

    /**
     * The current composite frame of the session.
     *
     * @throws IllegalStateException when the frame source draws no composite
     */
    fun compositeFrame(): WritableImage {
        // Only a SnapshotSource exposes a composite image.
        val source = frameSource as? CompositeFrameSource
            ?: throw IllegalStateException("the frames of video session \"$id\" come from a source that draws no frame apart from the recording, so no composite of them can be taken")
        return source.image
    }

    /** Converts the frame of [outcome] to milliseconds. */
    fun frameTime(outcome: CaptureOutcome): Long = frameToMillis(outcome.frameCount)

    /** Keeps the windows that do not lie entirely within the session bounds. */
    fun filterWindows(list: List<WindowInfo>): List<WindowInfo> {
        val collection:MutableList<WindowInfo> = ArrayList()
        for (info in list) {
            // Windows partly or wholly outside the bounds are kept. A window touching the edges
            // counts as inside.
            if (!contains(bounds, info.bounds)) {
                collection.add(info)
            }
        }
        return collection
    }

    /** Stops the clock, clears the timeline and the scheduler, and releases the guard. */
    fun stopAll() {
        // The guard is released last, so the next runExclusive cannot begin while the clock,
        // timeline and scheduler are still being stopped.
        clock.stop()
        timeline.clear()
        scheduler.clear()
        guard.release()
    }

    /** Stops the clock and clears the timeline and the scheduler, without releasing the guard. */
    fun stop() {
        // The guard is left held; stopCurrent uses this during shutdown.
        clock.stop()
        timeline.clear()
        scheduler.clear()
    }

    /** Stops the clock within [duration] and returns the outcome. */
    fun pollFrame(duration: Duration): CaptureOutcome = clock.stopWithin(duration)

    /** Converts a frame number to milliseconds at the recording frame rate. */
    private fun frameToMillis(i: Int): Long = i * 1000L / storage.framesPerSecond

    /**
     * Edges are inclusive. With outer x 0 and width 100, an inner x of 50 and width 50 ends at 100
     * and is contained.
     */
    private fun contains(outer: Bounds, inner: Bounds): Boolean =
        inner.x >= outer.x
                && inner.y >= outer.y
                && inner.x + inner.width <= outer.x + outer.width
                && inner.y + inner.height <= outer.y + outer.height
}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import java.nio.file.Path
import java.time.Duration
import java.util.Random
import java.util.concurrent.atomic.AtomicReference

/**
 * One video session as the input acting on camera sees it: its drawn cursor, its overlay timeline,
 * the pace applied to its actions and its random source, seeded with [seed].
 */
class VideoSession(
    val id: String,
    val cursorState: CursorState,
    val timeline: OverlayTimeline,
    pace: Pace,
    seed: Long,
) {
    private val currentPace = AtomicReference(pace)

    /** Random source of this session, so that its keystroke timing repeats with its seed. */
    val random = Random(seed)

    /** The pace currently applied to new actions. */
    val pace: Pace get() = currentPace.get()

    /** Clears the overlays the session draws. */
    fun stop() {
        timeline.clear()
    }

    /** Waits at most [duration] for the session's recording to stop; nothing records here yet. */
    fun pollFrame(duration: Duration) {}

    /** Where the recording is written; nothing records here yet. */
    val outputPath: Path? get() = null

    /** How the recording's clock ended, null while it runs; nothing records here yet, so it has not ended. */
    val clock: FrameState? get() = null

    /** The clip time in milliseconds; nothing records here yet, so it stays at 0. */
    fun currentTime(): Long = 0

    /** Waits at most [duration] for the clip time to reach [targetTime]; nothing records here yet, so it never does. */
    fun awaitFrame(targetTime: Long, duration: Duration): WaitSpec? = null
}

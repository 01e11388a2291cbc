/*
 * Builds one start-up line from the clock's start time and the video flag, and names ffmpeg's path
 * only when video is on.
 */
package unnamed

/** The start-up line on what the puppet serves: whether the video tools are on, and when it started. */
object Diagnostics {
    fun report(clock: SessionClock, videoEnabled: Boolean): String =
        "puppet: started ${clock.startedAt}, video tools " +
            if (videoEnabled) "on (ffmpeg ${FfmpegSetup.ffmpegPath()})" else "off (no ffmpeg verified)"
}

/*
 * Splits a recording into two phases. While recording, raw frames are only appended to a temporary
 * file. When the recording is waited for, the file is closed, an encoder is started, and a daemon
 * thread replays the file into it frame by frame. Both the replay and the encoder's exit share one
 * deadline. The temporary file is deleted and onEncoded runs however the encode ends.
 */
package unnamed

import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

/**
 * Encoders of spooled recordings: the frames go to a file on disk as fast as they come, and are
 * encoded when the recording stops.
 */
object ChunkedEncoders {

    /**
     * Spools [recording]'s frames to disk; when it is waited for, [encoder] opens the encoder the
     * spool is fed to, and [onEncoded] runs once that encode is over.
     */
    fun open(recording: Recording, encoder: () -> Recorder, onEncoded: () -> Unit): Recorder =
        Spool(recording, Files.createTempFile("puppet-spool-", ".bgra"), encoder, onEncoded)

    /**
     * The frames are buffered in a temporary file that waitFor deletes.
     */
    private class Spool(
        private val recording: Recording,
        private val file: Path,
        private val encoder: () -> Recorder,
        private val onEncoded: () -> Unit,
    ) : Recorder {
        private val frames: OutputStream = BufferedOutputStream(Files.newOutputStream(file))

        // waitFor sets this and finish reads it, possibly from another thread, so the field is
        // volatile.
        @Volatile
        private var encoding: Recorder? = null

        // This only appends bytes to the spool; no encoder runs yet.
        override fun write(bytes: ByteArray) = frames.write(bytes)

        /** Encodes the spooled frames, all of it within [timeout]. */
        override fun waitFor(timeout: Duration): Result {
            // One deadline covers both feeding and encoding: with a 10 s timeout and a 7 s feed,
            // the encoder is given about 3 s to exit.
            val stopBy = System.nanoTime() + timeout.toNanos()
            // The outer finally runs on the early returns too, so the spool file is removed and
            // onEncoded is called exactly once per waitFor.
            try {
                try {
                    // Closing flushes the buffered frames so the feeder reads all of them.
                    frames.close()
                } catch (e: IOException) {
                    return NotEncoded("the frames spooled for \"${recording.path}\" could not be written to disk: ${e.message}", "")
                }
                val target = try {
                    encoder()
                } catch (e: IOException) {
                    return NotEncoded("ffmpeg could not be started to encode the frames spooled for \"${recording.path}\": ${e.message}", "")
                }
                // The encoder is published before feeding so that a concurrent finish can stop it.
                encoding = target
                val feeder = DaemonThreads.startDaemon("puppet-spool-encode", Runnable { feed(target) })
                // A deadline already past gives a zero wait.
                val fed = feeder.awaitEnd(Duration.ofNanos((stopBy - System.nanoTime()).coerceAtLeast(0)))
                // A feed that did not end in time has the encoder finished so that it stops taking
                // frames.
                if (!fed) target.finish()
                val result = target.waitFor(Duration.ofNanos((stopBy - System.nanoTime()).coerceAtLeast(0)))
                // The result reports the caller's full timeout, not the time that was left over.
                return if (result is Cancelled || !fed) Cancelled(timeout, result.describe()) else result
            } finally {
                Files.deleteIfExists(file)
                onEncoded()
            }
        }

        /** Writes every spooled frame to [target]; a write that fails ends the feed, as the encoder has ended. */
        private fun feed(target: Recorder) {
            // Every read fills exactly one frame of the recording's size.
            val frame = ByteArray(FrameSize(recording.width, recording.height).bytes)
            try {
                // Reading stops at the first short read, so a trailing partial frame is never sent
                // to the encoder.
                Files.newInputStream(file).use { input ->
                    while (input.readNBytes(frame, 0, frame.size) == frame.size) target.write(frame)
                }
            } catch (e: IOException) {
                // The encoder stopped taking frames; its exit status and stderr tell why.
            }
        }

        override fun finish() {
            try {
                frames.close()
            } catch (e: IOException) {
                // The spool is given up.
            }
            // Before waitFor has started an encoder this is null, and only the spool is closed.
            encoding?.finish()
        }
    }
}

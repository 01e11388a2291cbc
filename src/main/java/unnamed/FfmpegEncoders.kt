package unnamed

import java.nio.file.Path

/** Encoders that are ffmpeg processes taking raw BGRA frames on their standard input. */
object FfmpegEncoders {

    /** Starts [ffmpeg] encoding [recording]'s frames into its file. */
    fun open(ffmpeg: Path, recording: Recording): Recorder = ProcessTransport.start(
        listOf(
            ffmpeg.toString(), "-y", "-f", "rawvideo", "-pix_fmt", "bgra",
            "-s", "${recording.width}x${recording.height}", "-framerate", recording.framesPerSecond.toString(), "-i", "-",
        ) + recording.format.arguments + recording.path.toString(),
    )
}

package unnamed

/**
 * What a recording takes: its capture target, its frame size, its label and a note for the busy
 * refusal, and the frame source it grabs from, made over its frame buffer.
 */
internal class RecordingTarget(
    val captureTarget: CaptureTarget2,
    val size: FrameSize,
    val label: String,
    val note: String,
    val driverFactory: (FrameBuffer) -> ImageData,
)

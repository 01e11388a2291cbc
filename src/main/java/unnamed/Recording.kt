package unnamed

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import java.nio.file.Path

/**
 * What a recording writes: the file at [path], frames of [width] x [height] at [framesPerSecond],
 * encoded as [format]; a spooled one keeps its frames on disk and encodes them when it stops.
 */
data class Recording(
    val path: Path,
    val width: Int,
    val height: Int,
    val framesPerSecond: Int,
    val format: RecordingFormat,
    val isSpooled: Boolean = false,
)

package com.alravia.dbschema.ai.mcp.puppet.recording

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Recording output formats with their ffmpeg encoder arguments. Each argument list names its
 * encoder after "-c:v", and that name equals encoderName.
 */
@AiToolModel
@Serializable
enum class RecordingFormat(val extension: String, private val codecName: String, val encoderName: String, val arguments: List<String>) {
    /** "+faststart" moves the MP4 index to the front; "-an" drops audio; yuv420p keeps the output playable in common players. */
    MP4(".mp4", "mp4", "libx264", listOf("-c:v", "libx264", "-preset", "slow", "-crf", "20", "-profile:v", "high", "-pix_fmt", "yuv420p", "-g", "30", "-bf", "2", "-movflags", "+faststart", "-an")),
    /** In libvpx-vp9, "-b:v 0" together with "-crf" selects constant-quality mode with no bitrate target. */
    WEBM(".webm", "webm", "libvpx-vp9", listOf("-c:v", "libvpx-vp9", "-crf", "31", "-b:v", "0", "-deadline", "good", "-cpu-used", "2", "-row-mt", "1", "-pix_fmt", "yuv420p", "-g", "240", "-an")),
    /** "-loop 0" makes the animated WebP repeat forever. */
    WEBP(".webp", "webp", "libwebp_anim", listOf("-c:v", "libwebp_anim", "-lossless", "1", "-compression_level", "6", "-loop", "0")),
}

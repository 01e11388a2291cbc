/*
 * Lists the three formats a recording can be encoded to. Each constant carries a file extension, a
 * format name, an encoder name and the full ffmpeg option list for that encoder. A caller picks a
 * constant and reads the extension, encoder and arguments through the getters. The constants are
 * serialized by their names through a serializer that is built lazily on first use.
 */
package com.alravia.dbschema.ai.mcp.puppet.recording;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.RecordingFormatCompanion;
import unnamed.AiToolModelAnnotation142;

/**
 * Recording output formats with their ffmpeg encoder arguments.
 */
@AiToolModel
public enum RecordingFormat {
    /**
     * H.264 at CRF 20 with the slow preset and high profile, yuv420p pixels, a keyframe every 30
     * frames and two B-frames. +faststart moves the index to the front of the file so playback can
     * start before the whole file is read, and -an drops audio.
     */
    MP4(".mp4", "mp4", "libx264", CollectionsKt.listOf(new String[]{"-c:v", "libx264", "-preset", "slow", "-crf", "20", "-profile:v", "high", "-pix_fmt", "yuv420p", "-g", "30", "-bf", "2", "-movflags", "+faststart", "-an"})),
    /**
     * VP9 in constant-quality mode, because -crf 31 together with -b:v 0 lifts the bitrate limit.
     * It uses row multithreading and a keyframe every 240 frames, and -an drops audio.
     */
    WEBM(".webm", "webm", "libvpx-vp9", CollectionsKt.listOf(new String[]{"-c:v", "libvpx-vp9", "-crf", "31", "-b:v", "0", "-deadline", "good", "-cpu-used", "2", "-row-mt", "1", "-pix_fmt", "yuv420p", "-g", "240", "-an"})),
    /**
     * Animated WebP, lossless at compression level 6, where -loop 0 repeats the animation without
     * end.
     */
    WEBP(".webp", "webp", "libwebp_anim", CollectionsKt.listOf(new String[]{"-c:v", "libwebp_anim", "-lossless", "1", "-compression_level", "6", "-loop", "0"}));

    private final String extension;
    private final String codecName;
    private final String encoderName;
    /**
     * Held as the list built for the constant and handed out as-is by getArguments.
     */
    private final List<String> arguments;

    RecordingFormat(final String extension, final String codecName, final String encoderName, final List arguments) {
        this.extension = extension;
        this.codecName = codecName;
        this.encoderName = encoderName;
        this.arguments = arguments;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final String getEncoderName() {
        return this.encoderName;
    }

    public final List getArguments() {
        return this.arguments;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public static final RecordingFormatCompanion Companion = new RecordingFormatCompanion(null);

    /**
     * PUBLICATION mode lets createSerializer run more than once when threads race, but every
     * caller gets the single value that was published first.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, RecordingFormat::createSerializer);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private static KSerializer createSerializer() {
        // Both arrays are sized to the three constants, and their null entries keep the constant
        // names as serial names.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat", values(), new String[3], new Annotation[3][], new Annotation[]{new AiToolModelAnnotation142()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}

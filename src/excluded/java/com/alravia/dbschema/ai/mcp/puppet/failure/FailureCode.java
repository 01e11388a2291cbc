/*
 * Lists the eleven failure codes and lazily builds one kotlinx.serialization enum serializer for
 * them, tagged with the AiToolModel annotation instance; callers reach the serializer through
 * getCachedSerializer and the constant list through getEntries.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.FailureCodeCompanion;
import unnamed.AiToolModelAnnotation52;

/**
 * Failure taxonomy.
 */
@AiToolModel
public enum FailureCode {
    NOT_FOUND,
    AMBIGUOUS,
    NOT_ACTIONABLE,
    MODAL_BLOCKED,
    TIMEOUT,
    APP_ERROR,
    UNSUPPORTED,
    SESSION_ACTIVE,
    ENCODER_MISSING,
    NO_VIDEO_SESSION,
    GESTURE_IN_PROGRESS;

    public static final FailureCodeCompanion Companion;

    private static final Lazy cachedSerializer;

    /**
     * Returns the constants in declaration order, wrapped once from values() when the class
     * initializes.
     */
    public static EnumEntries getEntries() {
        return entries;
    }

    public static final Lazy getCachedSerializer() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    static {
        Companion = new FailureCodeCompanion(null);
        // PUBLICATION mode lets concurrent first calls each build a serializer, but only the first
        // finished one is stored and handed to every caller.
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            // values() fixes the serial order; both arrays below need one slot per constant, 11
            // here, so adding a constant means resizing them.
            final FailureCode[] constants = values();
            // No custom serial names and no per-entry annotations.
            final String[] serialNames = new String[11];
            final Annotation[][] entryAnnotations = new Annotation[11][];
            final Annotation[] classAnnotations = new Annotation[] { new AiToolModelAnnotation52() };
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.failure.FailureCode",
                    constants, serialNames, entryAnnotations, classAnnotations);
        });
    }
}

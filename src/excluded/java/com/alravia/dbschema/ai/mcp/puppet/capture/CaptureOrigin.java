/*
 * Two-constant enum naming the coordinate origin of a capture, with a kotlinx serializer built
 * once on first request through cachedSerializerDelegate. Every name slot is null, so each
 * constant is serialized under its own name. The descriptor carries a CaptureOriginMarker instance
 * as its class annotation.
 */
package com.alravia.dbschema.ai.mcp.puppet.capture;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.CaptureOriginCompanion;
import unnamed.CaptureOriginMarker;

/// Система координат источника захвата.
@AiToolModel
public enum CaptureOrigin {
    VIRTUAL_SCREEN,
    DESKTOP;

    public static final CaptureOriginCompanion Companion;
    private static final Lazy cachedSerializer;

    public static final Lazy cachedSerializerDelegate() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries((Enum[]) values());

    static {
        Companion = new CaptureOriginCompanion(null);
        // Сериализатор перечисления создаётся лениво при первом обращении
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            Enum[] constants = (Enum[]) values();
            // Both arrays are indexed by ordinal: slot 0 is VIRTUAL_SCREEN and slot 1 is DESKTOP.
            String[] names = new String[2];
            names[0] = null;
            names[1] = null;
            Annotation[][] entryAnnotations = new Annotation[2][];
            entryAnnotations[0] = null;
            entryAnnotations[1] = null;
            Annotation[] classAnnotations = new Annotation[1];
            classAnnotations[0] = new CaptureOriginMarker();
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin",
                    constants, names, entryAnnotations, classAnnotations);
        });
    }
}

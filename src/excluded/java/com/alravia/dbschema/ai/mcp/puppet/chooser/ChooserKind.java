/*
 * Enum of four chooser modes whose serializer is created lazily and then cached. All names and
 * per-entry annotations are null, so OPEN, SAVE, OPEN_MULTIPLE and DIRECTORY serialize under their
 * constant names. A ChooserKindMarker instance is attached as the class-level annotation.
 */
package com.alravia.dbschema.ai.mcp.puppet.chooser;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.ChooserKindCompanion;
import unnamed.ChooserKindMarker;

/// Какой режим выбора использовать.
@AiToolModel
public enum ChooserKind {
    OPEN,
    SAVE,
    OPEN_MULTIPLE,
    DIRECTORY;

    public static final ChooserKindCompanion Companion;
    private static final Lazy cachedSerializer;

    public static final Lazy cachedSerializerDelegate() {
        return cachedSerializer;
    }

    /**
     * Immutable list view over values() in declaration order, built once while the class
     * initializes.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries((Enum[]) values());

    static {
        Companion = new ChooserKindCompanion(null);
        // Сериализатор перечисления создаётся лениво при первом обращении
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            Enum[] constants = (Enum[]) values();
            // Each slot i describes values()[i], so reordering the constants changes which slot
            // applies to which constant.
            String[] names = new String[4];
            names[0] = null;
            names[1] = null;
            names[2] = null;
            names[3] = null;
            Annotation[][] entryAnnotations = new Annotation[4][];
            entryAnnotations[0] = null;
            entryAnnotations[1] = null;
            entryAnnotations[2] = null;
            entryAnnotations[3] = null;
            Annotation[] classAnnotations = new Annotation[1];
            classAnnotations[0] = new ChooserKindMarker();
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserKind",
                    constants, names, entryAnnotations, classAnnotations);
        });
    }
}

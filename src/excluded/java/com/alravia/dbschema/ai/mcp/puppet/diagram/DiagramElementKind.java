/*
 * Six kinds of diagram element, from TABLE to SHAPE. They come with a lazily built and cached
 * kotlinx enum serializer that keeps the constant names as serial names. That serializer tags its
 * descriptor with a DiagramElementKindMarker.
 */
package com.alravia.dbschema.ai.mcp.puppet.diagram;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.DiagramElementKindCompanion;
import unnamed.DiagramElementKindMarker;

/// Вид элемента диаграммы.
@AiToolModel
public enum DiagramElementKind {
    TABLE,
    COLUMN,
    RELATION,
    CALLOUT,
    GROUP,
    SHAPE;

    public static final DiagramElementKindCompanion Companion;
    private static final Lazy cachedSerializer;

    public static final Lazy cachedSerializerDelegate() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries((Enum[]) values());

    static {
        // Java runs static initializers in textual order after creating the enum constants. So
        // when Companion is assigned here, the constants and entries already exist.
        Companion = new DiagramElementKindCompanion(null);
        // Сериализатор перечисления создаётся лениво при первом обращении
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            Enum[] constants = (Enum[]) values();
            // Six null names mean default names: RELATION, for example, is written and read as the
            // string RELATION.
            String[] names = new String[6];
            names[0] = null;
            names[1] = null;
            names[2] = null;
            names[3] = null;
            names[4] = null;
            names[5] = null;
            Annotation[][] entryAnnotations = new Annotation[6][];
            // Null rows mean no constant gets extra annotations; only the class-level marker below
            // is attached.
            entryAnnotations[0] = null;
            entryAnnotations[1] = null;
            entryAnnotations[2] = null;
            entryAnnotations[3] = null;
            entryAnnotations[4] = null;
            entryAnnotations[5] = null;
            Annotation[] classAnnotations = new Annotation[1];
            classAnnotations[0] = new DiagramElementKindMarker();
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.diagram.DiagramElementKind",
                    constants, names, entryAnnotations, classAnnotations);
        });
    }
}

/*
 * Two drag kinds, PLAIN and DRAG_AND_DROP, with a kotlinx.serialization enum serializer built
 * lazily on first request and annotated with the AiToolModel annotation instance.
 */
package com.alravia.dbschema.ai.mcp.puppet.input;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.DragKindCompanion;
import unnamed.AiToolModelAnnotation102;

@AiToolModel
public enum DragKind {
    PLAIN,
    DRAG_AND_DROP;

    public static final DragKindCompanion Companion;

    private static final Lazy cachedSerializer;

    public static final Lazy getCachedSerializer() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    static {
        Companion = new DragKindCompanion(null);
        // PUBLICATION mode may run this builder on several threads at once, but every caller gets
        // the first value stored.
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            // The arrays are sized to the constant count, 2, and must grow with the enum.
            final DragKind[] constants = values();
            // No custom serial names and no per-entry annotations.
            final String[] serialNames = new String[2];
            final Annotation[][] entryAnnotations = new Annotation[2][];
            final Annotation[] classAnnotations = new Annotation[] { new AiToolModelAnnotation102() };
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.input.DragKind",
                    constants, serialNames, entryAnnotations, classAnnotations);
        });
    }
}

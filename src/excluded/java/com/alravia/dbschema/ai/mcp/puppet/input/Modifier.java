/*
 * Four keyboard modifiers, SHIFT, CTRL, ALT and META, paired with a kotlinx.serialization enum
 * serializer that is created lazily on first request and carries the AiToolModel annotation
 * instance.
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
import unnamed.ModifierCompanion;
import unnamed.AiToolModelAnnotation132;

@AiToolModel
public enum Modifier {
    SHIFT,
    CTRL,
    ALT,
    META;

    public static final ModifierCompanion Companion;

    private static final Lazy cachedSerializer;

    public static final Lazy getCachedSerializer() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    static {
        Companion = new ModifierCompanion(null);
        // Under PUBLICATION mode a race can build the serializer more than once, yet only the
        // first result is published to callers.
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            // Both arrays hold one slot per constant, 4 here; adding constants means these sizes
            // must follow.
            final Modifier[] constants = values();
            // No custom serial names and no per-entry annotations.
            final String[] serialNames = new String[4];
            final Annotation[][] entryAnnotations = new Annotation[4][];
            final Annotation[] classAnnotations = new Annotation[] { new AiToolModelAnnotation132() };
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.input.Modifier",
                    constants, serialNames, entryAnnotations, classAnnotations);
        });
    }
}

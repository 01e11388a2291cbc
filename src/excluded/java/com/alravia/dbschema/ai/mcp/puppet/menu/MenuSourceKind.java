/*
 * Three sources a menu entry can come from, paired with a lazily built kotlinx.serialization enum
 * serializer carrying the AiToolModel annotation instance; getCachedSerializer hands out the Lazy
 * holder, so the serializer is built on first value access.
 */
package com.alravia.dbschema.ai.mcp.puppet.menu;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.MenuSourceKindCompanion;
import unnamed.AiToolModelAnnotation122;

/** Where a menu entry comes from. */
@AiToolModel
public enum MenuSourceKind {
    /** Menu bar. */
    MENU_BAR,
    /** Button that opens a popup menu. */
    MENU_BUTTON,
    /** Context menu. */
    CONTEXT_MENU;

    public static final MenuSourceKindCompanion Companion;

    private static final Lazy cachedSerializer;

    public static final Lazy getCachedSerializer() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    static {
        Companion = new MenuSourceKindCompanion(null);
        // PUBLICATION mode allows concurrent builds but keeps the first finished serializer for
        // all callers.
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            // Array sizes equal the constant count, 3, so a new source kind needs both arrays
            // enlarged too.
            final MenuSourceKind[] constants = values();
            // No custom serial names and no per-entry annotations.
            final String[] serialNames = new String[3];
            final Annotation[][] entryAnnotations = new Annotation[3][];
            final Annotation[] classAnnotations = new Annotation[] { new AiToolModelAnnotation122() };
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.menu.MenuSourceKind",
                    constants, serialNames, entryAnnotations, classAnnotations);
        });
    }
}

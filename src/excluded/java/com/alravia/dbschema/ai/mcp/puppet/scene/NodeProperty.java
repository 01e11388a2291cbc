/*
 * Names the thirteen properties that can be read from a scene node and marks eight of them as a
 * basic subset. The subset set and the lazily built serializer are static, so each is created once
 * for the whole enum, and each constant is encoded by its name.
 */
package com.alravia.dbschema.ai.mcp.puppet.scene;

import java.lang.annotation.Annotation;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.SetsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.NodePropertyCompanion;
import unnamed.AiToolModelAnnotationTwo;

/**
 * Named, well-known JavaFX `Node` property.
 */
@AiToolModel
public enum NodeProperty {
    TEXT,
    VALUE,
    ENABLED,
    VISIBLE,
    FOCUSED,
    SELECTED,
    ITEM_COUNT,
    ITEMS,
    BOUNDS,
    STYLE_CLASS,
    TOOLTIP,
    PROMPT_TEXT,
    EDITABLE;

    public static final NodePropertyCompanion Companion = new NodePropertyCompanion(null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Holds TEXT through ITEMS, leaving out BOUNDS, STYLE_CLASS, TOOLTIP, PROMPT_TEXT and
     * EDITABLE. Kotlin's setOf keeps the order given here when iterated, and the set is read-only.
     */
    private static final Set basicProperties = SetsKt.setOf(new NodeProperty[]{TEXT, VALUE, ENABLED, VISIBLE, FOCUSED, SELECTED, ITEM_COUNT, ITEMS});

    public static final Set getBasicProperties() {
        return basicProperties;
    }

    /**
     * Under PUBLICATION mode a race may build the serializer twice, but only one instance is ever
     * returned.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, NodeProperty::createSerializer);

    private static KSerializer createSerializer() {
        // Sized to the 13 constants, with null names leaving each serial name equal to the
        // constant name.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.scene.NodeProperty", values(), new String[13], new Annotation[13][], new Annotation[]{new AiToolModelAnnotationTwo()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}

/*
 * Lists the three ways a context-menu request can be routed. Each is encoded by its constant name
 * through a lazily built, annotated enum serializer.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.ContextMenuRouteCompanion;
import unnamed.AiToolModelAnnotationFour;

/**
 * Routing strategy for context-menu requests.
 */
@AiToolModel
public enum ContextMenuRoute {
    CONTEXT_MENU_EVENT,
    SECONDARY_CLICK,
    SECONDARY_PRESS;

    public static final ContextMenuRouteCompanion Companion = new ContextMenuRouteCompanion(null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Built on first access. A race may build it twice, but only one instance is published to
     * callers.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, ContextMenuRoute::createSerializer);

    private static KSerializer createSerializer() {
        // The name and annotation arrays have one slot per constant. Null slots keep
        // CONTEXT_MENU_EVENT, SECONDARY_CLICK and SECONDARY_PRESS as the serial names.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.tool.ContextMenuRoute", values(), new String[3], new Annotation[3][], new Annotation[]{new AiToolModelAnnotationFour()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}

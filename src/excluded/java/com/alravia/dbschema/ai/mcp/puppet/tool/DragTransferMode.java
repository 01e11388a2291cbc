/*
 * Names the three transfer modes a drag operation may request. Each is encoded by its constant
 * name through a lazily built, annotated enum serializer.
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
import unnamed.DragTransferModeCompanion;
import unnamed.AiToolModelAnnotationNine;

@AiToolModel
public enum DragTransferMode {
    COPY,
    MOVE,
    LINK;

    public static final DragTransferModeCompanion Companion = new DragTransferModeCompanion(null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * PUBLICATION mode may let racing threads each build a serializer, but callers all receive the
     * one that was published.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, DragTransferMode::createSerializer);

    private static KSerializer createSerializer() {
        // One slot per constant, so three. Null names keep COPY, MOVE and LINK as the serial
        // names.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.tool.DragTransferMode", values(), new String[3], new Annotation[3][], new Annotation[]{new AiToolModelAnnotationNine()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}

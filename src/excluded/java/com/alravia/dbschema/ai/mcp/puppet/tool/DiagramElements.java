/*
 * Lists the six kinds of diagram element a tool can refer to. It exposes them as an entries list
 * and through a lazily built serializer that encodes each by name.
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
import unnamed.DiagramElementsCompanion;
import unnamed.AiToolModelAnnotationTwelve;

@AiToolModel
public enum DiagramElements {
    TABLES,
    COLUMNS,
    RELATIONS,
    GROUPS,
    CALLOUTS,
    SHAPES;

    public static final DiagramElementsCompanion Companion = new DiagramElementsCompanion(null);

    /**
     * A read-only list of the six constants in declaration order, built from values() once when
     * the class loads.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, DiagramElements::createSerializer);

    private static KSerializer createSerializer() {
        // Arrays of six, one per constant, whose null names leave TABLES through SHAPES as the
        // serial names.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.tool.DiagramElements", values(), new String[6], new Annotation[6][], new Annotation[]{new AiToolModelAnnotationTwelve()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }

    /**
     * Returns the shared list, so callers get the same instance every time rather than a fresh
     * array as from values().
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Lists the four kinds of event a tool can report as fired. Each is serialized by name through a
 * serializer created on first access.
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
import unnamed.FiredSerializerCompanion;
import unnamed.AiToolModelAnnotationTen;

/**
 * Kind of event that was fired.
 */
@AiToolModel
public enum Fired {
    MOUSE,
    FIRE,
    SELECT,
    SHOW;

    public static final FiredSerializerCompanion Companion = new FiredSerializerCompanion(null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The factory may run more than once when threads race, but only one result is handed back to
     * every caller.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, Fired::createSerializer);

    private static KSerializer createSerializer() {
        // The arrays are sized to the four constants, and null entries leave MOUSE, FIRE, SELECT
        // and SHOW as the serial names.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.tool.Fired", values(), new String[4], new Annotation[4][], new Annotation[]{new AiToolModelAnnotationTen()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}

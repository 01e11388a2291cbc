/*
 * Names the three mouse buttons a tool argument may choose, each tied to the JavaFX MouseButton it
 * stands for. A value decoded by name gives the matching MouseButton through getButton.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool;

import java.lang.annotation.Annotation;

import javafx.scene.input.MouseButton;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.ClickButtonCompanion;
import unnamed.AiToolModelAnnotationThree;

@AiToolModel
public enum ClickButton {
    PRIMARY(MouseButton.PRIMARY),
    SECONDARY(MouseButton.SECONDARY),
    MIDDLE(MouseButton.MIDDLE);

    /**
     * The fixed JavaFX button for this constant, set once in the constructor.
     */
    private final MouseButton button;

    ClickButton(final MouseButton button) {
        this.button = button;
    }

    public final MouseButton getButton() {
        return this.button;
    }

    public static final ClickButtonCompanion Companion = new ClickButtonCompanion(null);

    /**
     * PUBLICATION mode may run the factory more than once under contention, yet all callers share
     * one published serializer.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, ClickButton::createSerializer);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private static KSerializer createSerializer() {
        // Sized to the three constants, with null entries keeping PRIMARY, SECONDARY and MIDDLE as
        // the serial names.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.tool.ClickButton", values(), new String[3], new Annotation[3][], new Annotation[]{new AiToolModelAnnotationThree()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}

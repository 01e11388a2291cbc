/*
 * Two-valued enum of user button choices that supplies a kotlinx serializer through
 * cachedSerializerDelegate. The serializer is built only on first request. The lambda in the
 * static block matches each slot of its name and entry-annotation arrays to values() by ordinal,
 * and attaches one AiToolModelAnnotation instance as the class annotation.
 */
package com.alravia.dbschema.ai.client.tool;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.AiToolModelAnnotation;
import unnamed.PressedButtonSerializerCompanion;

/// Какая кнопка была нажата пользователем.
@AiToolModel
public enum PressedButton {
    OK,
    CANCEL;

    public static final PressedButtonSerializerCompanion Companion;
    /**
     * Under PUBLICATION mode, threads that race on the first read may each run the initializer.
     * Only the first serializer returned is stored, and every caller sees that one.
     */
    private static final Lazy cachedSerializer;

    public static final Lazy cachedSerializerDelegate() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries((Enum[]) values());

    static {
        Companion = new PressedButtonSerializerCompanion(null);
        // Сериализатор перечисления создаётся лениво при первом обращении
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            Enum[] constants = (Enum[]) values();
            String[] names = new String[2];
            // A null name makes the serializer fall back to the constant's own name, so OK and
            // CANCEL are written exactly as declared.
            names[0] = null;
            names[1] = null;
            Annotation[][] entryAnnotations = new Annotation[2][];
            entryAnnotations[0] = null;
            entryAnnotations[1] = null;
            Annotation[] classAnnotations = new Annotation[1];
            classAnnotations[0] = new AiToolModelAnnotation();
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.client.tool.PressedButton", constants, names,
                    entryAnnotations, classAnnotations);
        });
    }
}

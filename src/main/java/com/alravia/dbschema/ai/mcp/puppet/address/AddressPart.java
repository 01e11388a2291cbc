/*
 * Twelve ways to address a subcomponent, from TAB to CONTROL. kotlinx serializes each one under
 * its own constant name, using a serializer built lazily on first request and then cached. The
 * Companion field holds an AddressPartSerializer instance created in the static block. The
 * descriptor carries an AiToolModelMarker as its class annotation.
 */
package com.alravia.dbschema.ai.mcp.puppet.address;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AddressPartSerializer;
import unnamed.AiToolModel;
import unnamed.AiToolModelMarker;

/// Часть адреса, задающая способ обращения к подкомпоненту.
@AiToolModel
public enum AddressPart {
    TAB,
    ARROW,
    MENU,
    CLOSE,
    HEADER,
    MORE_COLUMNS,
    NAME,
    INDEX,
    FK,
    COLLAPSE,
    CHECKBOX,
    CONTROL,
    /**
     * The semicolon on its own line ends the constant list, so a new constant goes before it,
     * after CONTROL.
     */
    ;

    public static final AddressPartSerializer Companion;
    private static final Lazy cachedSerializer;

    public static final Lazy cachedSerializerDelegate() {
        return cachedSerializer;
    }

    /**
     * Built from values() during class initialization, before the static block runs, so entries
     * lists all twelve constants in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries((Enum[]) values());

    static {
        Companion = new AddressPartSerializer(null);
        // Сериализатор перечисления создаётся лениво при первом обращении
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            Enum[] constants = (Enum[]) values();
            // Slot i describes values()[i], so slot 7 is INDEX and slot 11 is CONTROL. A null in a
            // slot keeps that constant's own name.
            String[] names = new String[12];
            names[0] = null;
            names[1] = null;
            names[2] = null;
            names[3] = null;
            names[4] = null;
            names[5] = null;
            names[6] = null;
            names[7] = null;
            names[8] = null;
            names[9] = null;
            names[10] = null;
            names[11] = null;
            Annotation[][] entryAnnotations = new Annotation[12][];
            entryAnnotations[0] = null;
            entryAnnotations[1] = null;
            entryAnnotations[2] = null;
            entryAnnotations[3] = null;
            entryAnnotations[4] = null;
            entryAnnotations[5] = null;
            entryAnnotations[6] = null;
            entryAnnotations[7] = null;
            entryAnnotations[8] = null;
            entryAnnotations[9] = null;
            entryAnnotations[10] = null;
            entryAnnotations[11] = null;
            Annotation[] classAnnotations = new Annotation[1];
            classAnnotations[0] = new AiToolModelMarker();
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.address.AddressPart",
                    constants, names, entryAnnotations, classAnnotations);
        });
    }
}

/*
 * Enum of five relation-routing states, from NOT_CONNECTED to DRAG_IN_PROGRESS.
 * cachedSerializerDelegate exposes a serializer that is built on first use and then reused. That
 * serializer keeps constant names as serial names and carries a RoutingStatusMarker as its class
 * annotation.
 */
package com.alravia.dbschema.ai.mcp.puppet.diagram;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.RoutingStatusCompanion;
import unnamed.RoutingStatusMarker;

/// Состояние маршрутизации связей.
@AiToolModel
public enum RoutingStatus {
    NOT_CONNECTED,
    RECONNECTING,
    CONNECTED_ALL,
    CONNECTED_SOME,
    DRAG_IN_PROGRESS;

    public static final RoutingStatusCompanion Companion;
    private static final Lazy cachedSerializer;

    public static final Lazy cachedSerializerDelegate() {
        return cachedSerializer;
    }

    private static final EnumEntries entries = EnumEntriesKt.enumEntries((Enum[]) values());

    static {
        Companion = new RoutingStatusCompanion(null);
        // Сериализатор перечисления создаётся лениво при первом обращении
        cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> {
            Enum[] constants = (Enum[]) values();
            // Slots follow declaration order: slot 2 is CONNECTED_ALL and slot 3 is
            // CONNECTED_SOME.
            String[] names = new String[5];
            names[0] = null;
            names[1] = null;
            names[2] = null;
            names[3] = null;
            names[4] = null;
            Annotation[][] entryAnnotations = new Annotation[5][];
            entryAnnotations[0] = null;
            entryAnnotations[1] = null;
            entryAnnotations[2] = null;
            entryAnnotations[3] = null;
            entryAnnotations[4] = null;
            Annotation[] classAnnotations = new Annotation[1];
            classAnnotations[0] = new RoutingStatusMarker();
            return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.diagram.RoutingStatus",
                    constants, names, entryAnnotations, classAnnotations);
        });
    }
}

/*
 * Arguments of the get-state tool, which carries no fields, so the serialized form is an empty
 * structure and both constructors produce equal-content instances.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.AppGetStateArgumentsSerializer;
import unnamed.AppGetStateArgumentsCompanion;

@AiToolModel
public final class AppGetStateArguments {
    public static final AppGetStateArgumentsCompanion Companion = new AppGetStateArgumentsCompanion(null);

    public AppGetStateArguments() {
    }

    /**
     * Writes no elements because there are no properties to encode.
     */
    @JvmStatic
    public static final void writeSelf(final AppGetStateArguments self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
    }

    /**
     * With a required-field mask of 0, (0 & seen0) is 0 for any seen0, so decoding never throws
     * here.
     */
    public AppGetStateArguments(final int seen0, final SerializationConstructorMarker serializationConstructorMarker) {
        if ((0 & seen0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 0, AppGetStateArgumentsSerializer.INSTANCE.getDescriptor());
        }
    }
}

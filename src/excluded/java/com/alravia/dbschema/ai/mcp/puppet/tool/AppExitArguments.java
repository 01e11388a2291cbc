/*
 * Arguments of the app-exit tool, which carries no fields, so encoding writes an empty structure
 * and decoding accepts one.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.AppExitArgumentsSerializer;
import unnamed.AppExitArgumentsCompanion;

@AiToolModel
public final class AppExitArguments {
    public static final AppExitArgumentsCompanion Companion = new AppExitArgumentsCompanion(null);

    public AppExitArguments() {
    }

    /**
     * Has nothing to write because the class declares no properties.
     */
    @JvmStatic
    public static final void writeSelf(final AppExitArguments self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
    }

    /**
     * seen0 marks which fields were read during decoding. With a required mask of 0, the test is
     * false for every value, so no field is ever reported missing.
     */
    public AppExitArguments(final int seen0, final SerializationConstructorMarker serializationConstructorMarker) {
        if ((0 & seen0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 0, AppExitArgumentsSerializer.INSTANCE.getDescriptor());
        }
    }
}

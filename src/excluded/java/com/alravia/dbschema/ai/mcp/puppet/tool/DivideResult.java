/*
 * Holds the integer quotient returned by a division tool. It compares by value and is serialized
 * as a single element at index 0. It can be built directly from an int or by the decoder through
 * the seen-mask constructor.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.DivideResultSerializer;
import unnamed.DivideResultCompanion;

@AiToolModel
public final class DivideResult {
    private final int quotient;

    public DivideResult(int quotient) {
        this.quotient = quotient;
    }

    public String toString() {
        return "DivideResult(quotient=" + this.quotient + ")";
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so a quotient of 5 hashes to 5.
        int result = Integer.hashCode(this.quotient);
        return result;
    }

    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DivideResult)) {
            return false;
        } else {
            DivideResult result = (DivideResult)other;
            if (this.quotient != result.quotient) {
                return false;
            } else {
                return true;
            }
        }
    }

    @JvmStatic
    public static final void writeSelf(final DivideResult self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
        // The quotient is the only element, at index 0.
        output.encodeIntElement(serialDesc, 0, self.quotient);
    }

    /**
     * seen0 bit 0 records whether quotient was read while decoding.
     */
    public DivideResult(final int seen0, final int quotient, final SerializationConstructorMarker serializationConstructorMarker) {
        // For example, seen0=0 gives 1 & 0 = 0, which is not 1, so decoding throws the
        // missing-field error for quotient.
        if (1 != (1 & seen0)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 1, DivideResultSerializer.INSTANCE.getDescriptor());
        }

        this.quotient = quotient;
    }

    public static final DivideResultCompanion Companion = new DivideResultCompanion(null);
}

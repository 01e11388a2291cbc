/*
 * Carries the two integer operands of a division tool. It compares by value and is written and
 * read through kotlinx serialization, with left at element index 0 and right at index 1. writeSelf
 * and the decoding constructor must agree on these indexes.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.DivideArgumentsSerializer;
import unnamed.DivideArgumentsCompanion;

/**
 * Arguments of a two-number division: left divided by right.
 */
@AiToolModel
public final class DivideArguments {
    private final int left;
    private final int right;

    public final int getLeft() {
        return this.left;
    }

    public final int getRight() {
        return this.right;
    }

    public String toString() {
        return "DivideArguments(left=" + this.left + ", right=" + this.right + ")";
    }

    public int hashCode() {
        // Integer.hashCode returns the int itself, so left=7 and right=2 give 7*31+2=219.
        int result = Integer.hashCode(this.left);
        result = result * 31 + Integer.hashCode(this.right);
        return result;
    }

    /**
     * Equal only when both operands match. Any other type, and null, gives false.
     */
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DivideArguments)) {
            return false;
        } else {
            DivideArguments arguments = (DivideArguments)other;
            if (this.left != arguments.left) {
                return false;
            } else {
                return this.right == arguments.right;
            }
        }
    }

    @JvmStatic
    public static final void writeSelf(final DivideArguments self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
        // Index 0 must stay left and index 1 must stay right to match the order the decoding
        // constructor expects.
        output.encodeIntElement(serialDesc, 0, self.left);
        output.encodeIntElement(serialDesc, 1, self.right);
    }

    /**
     * This is the only constructor. seen0 has bit 0 set when left was read and bit 1 when right
     * was read.
     */
    public DivideArguments(final int seen0, final int left, final int right, final SerializationConstructorMarker serializationConstructorMarker) {
        // Both fields are required, so the mask is 3. For example, seen0=1 (only left) gives 3 & 1
        // = 1, which differs from 3 and throws the missing-field error.
        if (3 != (3 & seen0)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 3, DivideArgumentsSerializer.INSTANCE.getDescriptor());
        }

        this.left = left;
        this.right = right;
    }

    public static final DivideArgumentsCompanion Companion = new DivideArgumentsCompanion(null);
}

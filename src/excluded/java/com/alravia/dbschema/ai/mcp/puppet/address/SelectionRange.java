/*
 * Immutable from/to pair for a document selection, with value equality and the encode and decode
 * hooks of kotlinx serialization. The code places no ordering rule between from and to.
 */
package com.alravia.dbschema.ai.mcp.puppet.address;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.SelectionRangeSerializer;
import unnamed.SelectionRangeSerializerCompanion;

/// Диапазон выделения в документе: позиции `from` и `to`.
@AiToolModel
public final class SelectionRange {
    public static final SelectionRangeSerializerCompanion Companion = new SelectionRangeSerializerCompanion(null);
    private final int from;
    private final int to;

    public final int getFrom() {
        return this.from;
    }

    public final int getTo() {
        return this.to;
    }

    @Override
    public String toString() {
        return "SelectionRange(from=" + this.from + ", to=" + this.to + ")";
    }

    @Override
    public int hashCode() {
        // from 3, to 8 hashes to 31*3+8 = 101, while from 8, to 3 gives 31*8+3 = 251. A reversed
        // range therefore hashes differently and is not equal.
        int result = Integer.hashCode(this.from);
        result = 31 * result + Integer.hashCode(this.to);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange)) return false;
        com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange that = (com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange) other;
        if (this.from != that.from) return false;
        if (this.to != that.to) return false;
        return true;
    }

    @JvmStatic
    public static final void write$Self$mcp_core(com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // from goes out as element 0 and to as element 1. These are the same positions whose bits
        // the decoding constructor checks.
        output.encodeIntElement(serialDesc, 0, self.from);
        output.encodeIntElement(serialDesc, 1, self.to);
    }

    public SelectionRange(int seen, int from, int to, SerializationConstructorMarker serializationConstructorMarker) {
        // Bits 0 and 1 of seen must both be set. If only to was decoded, seen is 2, and 2 & 3 = 2,
        // so the missing-field exception is thrown.
        if ((3 != (seen & 3))) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, SelectionRangeSerializer.INSTANCE.getDescriptor());
        }
        this.from = from;
        this.to = to;
    }
}

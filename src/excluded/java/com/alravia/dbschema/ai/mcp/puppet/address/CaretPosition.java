/*
 * Immutable line-and-column pair with value equality. It also carries the two hooks kotlinx
 * serialization uses. write$Self writes both ints as elements 0 and 1. The marker constructor
 * rebuilds an instance from decoded values after checking that both were seen.
 */
package com.alravia.dbschema.ai.mcp.puppet.address;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.CaretPositionCompanion;
import unnamed.CaretPositionSerializer;

/// Позиция курсора: строка (`line`) и столбец (`column`).
@AiToolModel
public final class CaretPosition {
    public static final CaretPositionCompanion Companion = new CaretPositionCompanion(null);
    private final int line;
    private final int column;

    public CaretPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public final int getLine() {
        return this.line;
    }

    public final int getColumn() {
        return this.column;
    }

    @Override
    public String toString() {
        return "CaretPosition(line=" + this.line + ", column=" + this.column + ")";
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.line);
        result = 31 * result + Integer.hashCode(this.column);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition)) return false;
        com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition that = (com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition) other;
        if (this.line != that.line) return false;
        if (this.column != that.column) return false;
        return true;
    }

    @JvmStatic
    public static final void write$Self$mcp_core(com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // These element indexes must stay in step with the descriptor order and with the bits the
        // decoding constructor tests: index 0 and bit 0 are line, index 1 and bit 1 are column.
        output.encodeIntElement(serialDesc, 0, self.line);
        output.encodeIntElement(serialDesc, 1, self.column);
    }

    public CaretPosition(int seen, int line, int column, SerializationConstructorMarker serializationConstructorMarker) {
        // seen is a bitmask of the fields actually decoded, and 3 requires both. If only line
        // arrived, seen is 1, and 1 & 3 = 1 differs from 3. The missing-field exception is then
        // thrown before either field is assigned.
        if ((3 != (seen & 3))) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, CaretPositionSerializer.INSTANCE.getDescriptor());
        }
        this.line = line;
        this.column = column;
    }
}

/*
 * Immutable rectangle of four doubles with value equality and kotlinx.serialization hooks; it has
 * no getters or copy, so its fields leave it through toString, equals, hashCode and write$Self.
 * write$Self writes x, y, width and height as elements 0 to 3, and the seen1 constructor rejects
 * input lacking any of them.
 */
package com.alravia.dbschema.ai.mcp.puppet.geometry;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.DiagramRectSerializer;
import unnamed.SerializerCompanion2;

/** Rectangle given by its position and size. */
@AiToolModel
public final class DiagramRect {
    public static final SerializerCompanion2 Companion = new SerializerCompanion2(null);

    private final double x;

    private final double y;

    private final double width;

    private final double height;

    public DiagramRect(final double x, final double y, final double width, final double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "DiagramRect(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ")";
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier fold, in the field order equals uses, so equal rects hash alike.
        int result = Double.hashCode(this.x);
        result = result * 31 + Double.hashCode(this.y);
        result = result * 31 + Double.hashCode(this.width);
        result = result * 31 + Double.hashCode(this.height);
        return result;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof DiagramRect that)) return false;
        // Double.compare makes NaN equal itself and separates 0.0 from -0.0, in line with
        // Double.hashCode.
        if (Double.compare(this.x, that.x) != 0) return false;
        if (Double.compare(this.y, that.y) != 0) return false;
        if (Double.compare(this.width, that.width) != 0) return false;
        if (Double.compare(this.height, that.height) != 0) return false;
        return true;
    }

    @JvmStatic
    public static final void write$Self(final DiagramRect self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
        // Indices 0 to 3 must match the element order in the rect's descriptor.
        output.encodeDoubleElement(serialDesc, 0, self.x);
        output.encodeDoubleElement(serialDesc, 1, self.y);
        output.encodeDoubleElement(serialDesc, 2, self.width);
        output.encodeDoubleElement(serialDesc, 3, self.height);
    }

    public DiagramRect(
        final int seen1,
        final double x,
        final double y,
        final double width,
        final double height,
        final SerializationConstructorMarker serializationConstructorMarker
    ) {
        // seen1 carries one bit per decoded field; any value without all four bits of 0xf set, for
        // example 11 where width is absent, raises a missing-field exception.
        if (15 != (0xf & seen1)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 15, DiagramRectSerializer.INSTANCE.getDescriptor());
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

/*
 * Immutable rectangle of four doubles (x, y, width, height) with value equality, a field-wise
 * copy, and kotlinx.serialization hooks: write$Self encodes the fields as elements 0 to 3, and the
 * seen1 constructor rebuilds an instance only when all four were decoded. Equality and hashing
 * both go through the Double methods, so they agree with each other.
 */
package com.alravia.dbschema.ai.mcp.puppet.geometry;

import kotlin.jvm.JvmStatic;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import unnamed.AiToolModel;
import unnamed.BoundsSerializer;
import unnamed.BoundsSerializers;

/**
 * Rectangle given by its position and size.
 */
@AiToolModel
public final class Bounds {
    public static final BoundsSerializers Companion = new BoundsSerializers(null);

    private final double x;

    private final double y;

    private final double width;

    private final double height;

    public Bounds(final double x, final double y, final double width, final double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getHeight() {
        return this.height;
    }

    public final Bounds copy(double x, double y, double width, double height) {
        return new Bounds(x, y, width, height);
    }

    /** Copy with defaults: each bit of mask set takes the value from the given bounds. */
    public static Bounds copy$default(final Bounds self, double x, double y, double width, double height, final int mask, final Object unused) {
        // Bits map to parameters in order: 1 x, 2 y, 4 width, 8 height. With mask 5, x and width
        // come from self while the passed y and height are kept; mask 0 keeps all four arguments.
        if ((mask & 1) != 0) {
            x = self.x;
        }
        if ((mask & 2) != 0) {
            y = self.y;
        }
        if ((mask & 4) != 0) {
            width = self.width;
        }
        if ((mask & 8) != 0) {
            height = self.height;
        }
        return self.copy(x, y, width, height);
    }

    @Override
    public String toString() {
        return "Bounds(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ")";
    }

    @Override
    public int hashCode() {
        // Folds the four hashes with multiplier 31, in the same field order that equals compares
        // them.
        int result = Double.hashCode(this.x);
        result = result * 31 + Double.hashCode(this.y);
        result = result * 31 + Double.hashCode(this.width);
        result = result * 31 + Double.hashCode(this.height);
        return result;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof Bounds that)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        if (Double.compare(this.x, that.x) != 0) return false;
        if (Double.compare(this.y, that.y) != 0) return false;
        if (Double.compare(this.width, that.width) != 0) return false;
        if (Double.compare(this.height, that.height) != 0) return false;
        return true;
    }

    @JvmStatic
    public static final void write$Self(final Bounds self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
        // Element indices 0 to 3 fix the field order that the descriptor and the decoding
        // constructor rely on.
        output.encodeDoubleElement(serialDesc, 0, self.x);
        output.encodeDoubleElement(serialDesc, 1, self.y);
        output.encodeDoubleElement(serialDesc, 2, self.width);
        output.encodeDoubleElement(serialDesc, 3, self.height);
    }

    public Bounds(
        final int seen1,
        final double x,
        final double y,
        final double width,
        final double height,
        final SerializationConstructorMarker serializationConstructorMarker
    ) {
        // Bits 0 to 3 of seen1 flag which fields were decoded; 15 means all four. For seen1 7,
        // height is missing, so the check fails and a missing-field exception is raised against
        // the descriptor.
        if (15 != (0xf & seen1)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 15, BoundsSerializer.INSTANCE.getDescriptor());
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

/*
 * Axis-aligned ellipse given by its two radii, answering its half-width at a vertical offset from
 * the center.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

final class Ellipse {
    private final double radiusX;
    private final double radiusY;

    public Ellipse(final double radiusX, final double radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    public final double getRadiusX() {
        return this.radiusX;
    }

    public final double getRadiusY() {
        return this.radiusY;
    }

    @Nullable
    public final Double xForY(double yOffset) {
        // Gives null for a non-positive radius or an offset at or beyond plus or minus radiusY, so
        // the tips give null rather than 0; radii 4 and 2 at offset 1 give 4*sqrt(0.75), about
        // 3.46.
        return this.radiusX <= 0.0 || this.radiusY <= 0.0 || yOffset <= -this.radiusY || yOffset >= this.radiusY
          ? null
          : this.radiusX * Math.sqrt( 1.0 - ( yOffset / this.radiusY ) * ( yOffset / this.radiusY ) );
    }
}

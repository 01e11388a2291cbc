/*
 * Describes a capture target by its CaptureOrigin and its Bounds, which may be null, and tests
 * whether it overlaps another target.
 */
package unnamed;

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin;
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CaptureTarget2 {
    @NotNull
    CaptureOrigin getOrigin();

    @Nullable
    Bounds getBounds();

    boolean overlaps( @NotNull CaptureTarget2 other );
}

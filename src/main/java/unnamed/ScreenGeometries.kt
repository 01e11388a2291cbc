/*
 * Copies the primary screen's origin, size and output scales from JavaFX into a ScreenGeometry,
 * building a Bounds from minX, minY, width and height.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.stage.Screen

internal object ScreenGeometries {

    fun primaryScreenGeometry(): ScreenGeometry {
        val screen = Screen.getPrimary()
        val bounds = screen.bounds
        return ScreenGeometry(
            bounds = Bounds(bounds.minX, bounds.minY, bounds.width, bounds.height),
            outputScaleX = screen.outputScaleX,
            outputScaleY = screen.outputScaleY,
        )
    }
}

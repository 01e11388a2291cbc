/*
 * InputEvent2 that carries bounds to highlight in a given style, along with an id and opacity.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.video.HighlightStyle

class HighlightedArea(
    override val id: Long,
    override val opacity: Double,
    val bounds: Bounds,
    val style: HighlightStyle,
): InputEvent2

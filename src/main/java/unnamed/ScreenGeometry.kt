package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/** The geometry of one screen: its bounds and its output scales. */
public data class ScreenGeometry(val bounds: Bounds, val outputScaleX: Double, val outputScaleY: Double)

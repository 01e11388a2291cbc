package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/**
 * A screen capture: [width] x [height] ARGB [pixels] (the array may hold more), read from [bounds]
 * of [source].
 */
class CaptureResult(val pixels: IntArray, val width: Int, val height: Int, val bounds: Bounds, val source: CaptureSource)

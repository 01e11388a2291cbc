/*
 * Holds a click point and its tolerance, both fixed at construction.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point

class ClickTarget2(val point: Point, val tolerance: Double)

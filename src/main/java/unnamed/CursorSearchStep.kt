/*
 * A WaitStep whose progress does nothing until setTarget records where the cursor is now as the
 * start. After that, each pulse sets the cursor to glidePoint between that start and the target at
 * the given fraction, then reports the cursor through onMove.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point

/**
 * A glide to a stop that is found only while the gesture runs: it lasts [durationMs] until
 * [setTarget] names the point and the glide's own duration, then glides there from where the cursor
 * is at that moment, giving [onMove] the cursor on each pulse.
 */
class CursorSearchStep(
    private val cursor: CursorState,
    label: String,
    override var durationMs: Long,
    private val onMove: (CursorState) -> Unit,
) : WaitStep(label) {
    private var from: Point? = null
    private var to: Point? = null

    /**
     * setTarget also replaces durationMs, so from then on the wait lasts as long as the glide.
     */
    fun setTarget(point: Point, durationMs: Long) {
        from = cursor.position
        to = point
        this.durationMs = durationMs
    }

    override fun progress(fraction: Double) {
        val start = from ?: return
        cursor.position = glidePoint(start, to ?: return, fraction)
        onMove(cursor)
    }
}

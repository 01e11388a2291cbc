package unnamed

/**
 * Closes the open overlay effects of the recording session on an idempotent
 * tool call or on a call of one of the overlay tools.
 */
internal class OverlayController(
    private val sessions: SessionHolder,
) {
    fun onToolCall(call: ToolCall2) {
        // Calls that are not idempotent leave the effects open unless they come from an overlay
        // tool. With no active session, nothing happens.
        if (!call.isIdempotent && call.toolName !in overlayTools) return
        sessions.activeSession?.timeline?.closeOpenEffects()
    }

    internal companion object {
        /** The overlay tools whose calls also close the open effects. */
        private val overlayTools = setOf("video_highlight_target", "video_show_caption")
    }
}

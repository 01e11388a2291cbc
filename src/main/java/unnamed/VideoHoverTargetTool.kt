/*
 * Runs a hover as one gesture call on the recording session: it begins the call, checks the hold
 * time, requires the session, resolves the target, performs a glide followed by a timed wait, and
 * then reads the tooltip and the node under the cursor. The GestureSession built at construction
 * is shared by every call of this tool and wraps the holder, call context, runner and formatter.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetResult
import javafx.scene.control.Tooltip

/**
 * The `video_hover_target` tool: glides the recording session's drawn cursor onto a target and
 * holds it there, so hover states and the tooltip show, and answers the tooltip and the node under
 * the cursor.
 */
class VideoHoverTargetTool(
    sessions: SessionHolder,
    calls: ThreadCallContext,
    private val targetResolver: AddressResolver,
    gestures: GestureRunner,
    formatter: Formatter,
    private val windows: WindowRegistry,
) : Tool2<VideoHoverTargetArguments, VideoHoverTargetResult> {
    override val name: String = "video_hover_target"
    override val description: String = "Glides the drawn cursor of the recording session onto what target names at the session's pace, firing the hover events at what it crosses, and holds it still there for durationMs, so the target's hover state and its tooltip show. Answers tooltip, the text of the tooltip showing then, and over, the id path of the node under the cursor. NOT_FOUND and MODAL_BLOCKED as for a click; GESTURE_IN_PROGRESS while another call's gesture runs; NO_VIDEO_SESSION while none records; refused before it starts where the glide and the hold do not fit the call's bound, which timeoutSeconds raises"

    private val session = GestureSession(sessions, calls, gestures, formatter)

    override fun respond(arguments: VideoHoverTargetArguments): VideoHoverTargetResult {
        val call = session.beginCall(name)
        // A missing durationMs holds for 1500 ms, and 0 is allowed, giving a glide with no hold
        // after it.
        val holdMs = arguments.durationMs ?: 1500L
        if (holdMs < 0) throw ToolErrors.invalid("the durationMs $holdMs of tool \"$name\" is below 0; a hover holds 0 ms or more")
        // The session is required before the target is resolved, so with nothing recording the
        // session refusal comes before any address error.
        val video = session.requireSession("hover with")
        // Resolved for acting, so errors come out as they would for a click.
        val target = targetResolver.resolve(arguments.target, AccessMode.ACT)
        val glide = session.glide(video, ClickTargetFactory.fromView(target), null, true)
        // The glide and the wait run as one timed sequence under call, and the tooltip is read
        // only after perform returns.
        session.perform(call, TimedSequence(listOf(glide, TimedWaitStep(holdMs, "the hover over ${target.name}"))))
        // Takes the first showing Tooltip window, whichever node owns it, or null when none shows.
        val tooltip = windows.showingWindows().filterIsInstance<Tooltip>().firstOrNull()?.text
        return VideoHoverTargetResult(tooltip = tooltip, over = session.overPath(video))
    }
}

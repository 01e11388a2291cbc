/*
 * Implements the video_show_caption tool, which adds a caption to the timeline of the active
 * recording session and answers once it has faded in. respond checks the arguments, resolves how
 * long the caption stays, finds the session, and waits on the current call until the clip reaches
 * the caption's start time. validate holds the rules that tie style, text, title and until
 * together.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionResult
import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle

public class VideoShowCaptionTool(
    private val sessionHost: SessionHolder,
    private val callBinder: ThreadCallContext,
) : Tool2<VideoShowCaptionArguments, VideoShowCaptionResult> {
    override val name: String = "video_show_caption"
    override val description: String = "Shows a caption over the recording session's frames: a bar, a pill in the lower third at most 70% of the frame wide, or a card, a title and a text in the middle of the frame dimmed and blurred. Answers once the caption has faded in, over 150 ms, with shownAt, the clip time at which it had, and fadeMs, how long each fade takes. It then shows for durationMs, 2000 ms when left out, and fades out; a bar given until: \"next-call\" shows until the next call of a tool that delivers input, of video_show_caption or of video_highlight_target instead, and then fades out over fadeMs. A bar shows its text; a card shows a title, a text, or both, and takes durationMs only. NO_VIDEO_SESSION while none records. The stop of the session takes it down"
    override val executionMode: ExecutionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: VideoShowCaptionArguments): VideoShowCaptionResult {
        // The call is fetched before any other check, so a run outside a call fails even with bad
        // arguments; it is needed later as the bound for awaitClipTime.
        val call = callBinder.getCurrentCall() ?: error("tool \"video_show_caption\" ran outside a call, so it has no bound to wait for the fade-in under")
        validate(arguments)
        // FixedDelay(2000L) goes in as the default, matching the 2000 ms the description gives for
        // a left-out durationMs.
        val delay = VideoToolHelper.resolveDuration(arguments.durationMs, arguments.until, FixedDelay(2000L), "video_show_caption")
        val session = VideoToolHelper.requireSession(sessionHost, "video_show_caption")
        // A session whose getClock returns non-null is rejected with a state error before anything
        // is added to its timeline.
        if (session.getClock() != null) {
            throw VideoToolHelper.stateError(session, "video_show_caption")
        }
        val shownAt = session.timeline.addCaption(arguments.style, arguments.text, arguments.title, delay)
        // fadeMs is the constant 150, the fade-in time the description gives.
        return VideoShowCaptionResult(shownAt = VideoToolHelper.awaitClipTime(session, shownAt, call), fadeMs = 150L)
    }

    private fun validate(arguments: VideoShowCaptionArguments) {
        // Checks run in this order, so the first broken rule decides the message: a bar given a
        // title and no text reports the title, not the missing text.
        if (arguments.text?.isBlank() == true) {
            throw invalidArgument("the text of tool \"video_show_caption\" is blank, and a caption shows its text; give the words to show")
        }
        if (arguments.style == CaptionStyle.BAR && arguments.title != null) {
            throw invalidArgument("tool \"video_show_caption\" was given a title with the style bar, and a bar shows its text alone; give the style card to show a title, or put the words into text")
        }
        if (arguments.title?.isBlank() == true) {
            throw invalidArgument("the title of tool \"video_show_caption\" is blank, and a card shows its title; give the words to show")
        }
        if (arguments.style == CaptionStyle.BAR && arguments.text == null) {
            throw invalidArgument("tool \"video_show_caption\" was given no text for a bar, and a bar shows its text; give the words to show")
        }
        if (arguments.style == CaptionStyle.CARD && arguments.text == null && arguments.title == null) {
            throw invalidArgument("tool \"video_show_caption\" was given a card with neither a title nor a text, and a card shows one or both; give a title, a text, or both")
        }
        if (arguments.style == CaptionStyle.CARD && arguments.until != null) {
            throw invalidArgument("tool \"video_show_caption\" was given until with the style card, and a card dims and blurs the whole frame, so it takes durationMs only; give durationMs, and hold the frame after it for as long as it should be read")
        }
    }
}

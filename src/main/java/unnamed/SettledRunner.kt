package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged

/**
 * A tool whose sessions run inside a settle on their [ActionContext] and, when the
 * call is tracked, under the frame clock's tracking.
 */
interface SettledRunner<P : ToolArguments, R : Any> : IdempotentTool<P, R> {

    /** Creates the context a session runs in. */
    fun createSession(): () -> ActionContext

    fun frameClock(): InputContext

    fun pacer(): InputDispatcher

    /** Extra frames handed to the frame clock when it is armed. */
    val extraFrames: Int get() = 0

    /** Whether arming the frame clock adds a settle budget for the current pace. */
    fun needsSettle(args: P): Boolean = false

    /** Whether the frame clock's tracking allows nesting for this tool. */
    val allowsNesting: Boolean get() = false

    fun performSession(args: P, ctx: ActionContext): R

    fun performOnChange(args: P, changed: WindowsChanged): R

    fun perform(result: R, outcome: ToolOutcome): R

    fun runSession(args: P, ctx: ActionContext, toolCall: ToolCall): R = ctx.settle(
        toolCall,
        onChange = { changed -> performOnChange(args, changed) },
        act = { performSession(args, ctx) },
    )

    override fun runAction(args: P, toolCall: ToolCall): R {
        val ctx = createSession()()
        // An untracked call never touches the frame clock, begin, or the capture.
        if (!toolCall.isTracked()) return runSession(args, ctx, toolCall)
        val call = frameClock().current()
        val pace = pacer().currentPace

        // The frame clock is armed only when there is both a current call and a pace.
        if (call != null && pace != null) {
            // Without a settle, the budget is zero.
            val settle = if (needsSettle(args)) GestureRecorder.toMillis(pace) else 0L
            frameClock().arm(call, extraFrames, PaceCalculator.fixedDuration(pace), settle)
        }
        val capture = frameClock().track(toolCall, ctx, call, args.returnOpenedWindowTree, ::perform)
        // Begin runs only after track has built the capture.
        ctx.begin()
        val result = try {
            runSession(args, ctx, capture)
        } catch (throwable: Throwable) {
            // Fatality is decided before finish, and finish runs exactly once on either path. A
            // non-fatal failure is swallowed and answered with the capture's fallback.
            val fatal = capture.isFatal(throwable)
            capture.finish()
            if (fatal) throw throwable
            return capture.fallback()
        }
        // The result is handed over; complete finishes once it has read the windows that followed.
        capture.complete(result)
        return result
    }
}

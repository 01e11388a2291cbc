/*
 * Adapts a screen-acting tool to Responder by wrapping the answer continuation in a ToolCall
 * before running the action.
 */
package unnamed

/** A tool that acts on the screen and answers through its call: early, or once the application has settled. */
interface IdempotentTool<P, R> : Responder<P, R> {
    fun runAction(args: P, toolCall: ToolCall): R

    override fun respond(arguments: P, answer: Continuation2): R = runAction(arguments, ToolCall(answer))
}

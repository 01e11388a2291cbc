/*
 * Adapts a Tool2 to a two-argument function: it transforms the input, then passes the context only
 * when upstream is a Responder.
 */
package unnamed

internal class MappingCollectorThree<A, R>(
    private val upstream: Tool2<A, R>,
    private val transform: (Any) -> A,
) : (Any, ToolCallContext) -> R {
    public override fun invoke(o: Any, context: ToolCallContext): R {
        return if (upstream is Responder<A, R>) {
            upstream.respond(transform(o), context)
        } else {
            upstream.call(transform(o))
        }
    }
}

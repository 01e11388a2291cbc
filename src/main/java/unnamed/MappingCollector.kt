package unnamed

/**
 * Responders get the call context as well as the argument; other tools get only the transformed
 * argument.
 */
internal class MappingCollector<A, R>(
    private val upstream: Tool2<A, R>,
    private val transform: (Any) -> A,
) : (Any, Continuation2) -> R {
    public override fun invoke(o: Any, context: Continuation2): R {
        return if (upstream is Responder<A, R>) {
            upstream.respond(transform(o), context)
        } else {
            upstream.respond(transform(o))
        }
    }
}

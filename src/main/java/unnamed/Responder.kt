package unnamed

/**
 * A [Tool2] that answers through a [Continuation2]; called without one, it
 * answers into [Continuation2.none].
 */
interface Responder<A, R> : Tool2<A, R> {
    /**
     * The one-argument form passes Continuation2.none(), so implementations must accept that
     * continuation.
     */
    fun respond(arguments: A, answer: Continuation2): R

    override fun respond(arguments: A): R = respond(arguments, Continuation2.none())
}

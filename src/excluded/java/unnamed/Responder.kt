package unnamed

/**
 * A [Tool2] that answers through a [Continuation2]; called without one, it
 * answers into [Continuation2.none].
 */
fun interface Responder : Tool2 {
    /**
     * The one-argument form passes Continuation2.none(), so implementations must accept that
     * continuation.
     */
    fun respond(arguments: Any, answer: Continuation2<Any?>): Any?

    override fun respond(arguments: Any): Any? = respond(arguments, Continuation2.none())
}

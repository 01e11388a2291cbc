package unnamed

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to [Recording.handle], taking the timestamp as its single argument.
 */
internal class HandleReference(receiver: Any) : FunctionReferenceImpl(1, receiver, Recording::class.java, "handle", "handle(J)V", 0), Function1<Any?, Unit> {
    fun handle(timestamp: Long) {
        (this.receiver as Recording).handle(timestamp)
    }

    override fun invoke(p1: Any?): Unit {
        // A non-Number argument throws ClassCastException; any Number is narrowed with toLong, so
        // a fraction is dropped.
        this.handle((p1 as Number).toLong())
        return Unit
    }
}

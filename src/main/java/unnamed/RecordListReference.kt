/*
 * Adapts a RecordingSink into a one-argument function, so invoking it passes each list to the
 * sink's record.
 */
package unnamed

internal class RecordListReference(private val receiver: RecordingSink) : (List<*>) -> Unit {

    fun record(list: List<*>) {
        this.receiver.record(list)
    }

    override fun invoke(p1: List<*>) {
        this.record(p1)
    }
}

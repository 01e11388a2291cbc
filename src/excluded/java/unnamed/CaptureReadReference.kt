/*
 * Adapts a CaptureSink into a two-argument function, so invoking it hands each region and byte
 * array to the sink's read.
 */
package unnamed

internal class CaptureReadReference(private val receiver: CaptureSink) : (CaptureRegion, ByteArray) -> Unit {

    fun read2(region: CaptureRegion, bytes: ByteArray) {
        this.receiver.read(region, bytes)
    }

    override fun invoke(region: CaptureRegion, bytes: ByteArray) {
        this.read2(region, bytes)
    }
}

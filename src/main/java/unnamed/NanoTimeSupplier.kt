/*
 * Shared no-argument function returning System.nanoTime, whose values only make sense subtracted
 * from one another.
 */
package unnamed

internal class NanoTimeSupplier private constructor() : () -> Long {

    fun nanoTime2(): Long {
        return System.nanoTime()
    }

    override fun invoke(): Long {
        return this.nanoTime2()
    }

    companion object {
        @JvmField
        val INSTANCE = NanoTimeSupplier()
    }
}

/*
 * Singleton function object: each call returns a fresh ConfigRecord built by create.
 */
package unnamed

object ConfigRecordSupplier : () -> ConfigRecord {
    override fun invoke(): ConfigRecord {
        return create()
    }

    fun create(): ConfigRecord = ConfigRecord()
}

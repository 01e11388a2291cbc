package unnamed

/**
 * Singleton function object: each call returns a fresh DriverOptions built by create.
 */
object DriverOptionsSupplier : () -> DriverOptions {
    override fun invoke(): DriverOptions {
        return create()
    }

    fun create(): DriverOptions = DriverOptions()
}

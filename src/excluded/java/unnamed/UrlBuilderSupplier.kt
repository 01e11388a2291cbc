package unnamed

/**
 * Singleton function object: each call returns a fresh UrlBuilder built by create.
 */
object UrlBuilderSupplier : () -> UrlBuilder {
    override fun invoke(): UrlBuilder {
        return create()
    }

    fun create(): UrlBuilder = UrlBuilder()
}

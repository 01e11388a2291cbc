package unnamed

/**
 * Singleton function object: each call returns a fresh TableRowModel built by create.
 */
object TableRowModelSupplier : () -> TableRowModel {
    override fun invoke(): TableRowModel {
        return create()
    }

    fun create(): TableRowModel = TableRowModel()
}

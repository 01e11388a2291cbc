package unnamed

/**
 * Singleton function object: each call returns a fresh SettingsModel built by create.
 */
object SettingsModelSupplier : () -> SettingsModel {
    override fun invoke(): SettingsModel {
        return create()
    }

    fun create(): SettingsModel = SettingsModel()
}

// Stand-in for the host application's class ProviderDisplayRules, how its lists show AI providers.
package unnamed

object ProviderDisplayRules {
    /** Whether lists show names alone, without icons: when the user chose compact lists. */
    fun isCompact(): Boolean = AppSettings.getString("compactLists", "false").toBoolean()

    /** Whether [provider]'s icon shows: every provider's does. */
    fun isVisible(provider: AiProvider): Boolean = true
}

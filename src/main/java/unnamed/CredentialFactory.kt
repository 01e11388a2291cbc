/*
 * Gets a group's setting named credentials from SettingsContainer.setting, passing null as its
 * last argument.
 */
package unnamed

object CredentialFactory {
    /** The setting of [group] that holds the id of the credentials in use, which [ProviderTool] keeps. */
    @JvmStatic
    fun of(group: SettingsGroup): Setting = SettingsContainer.setting(group, "credentials", null)
}

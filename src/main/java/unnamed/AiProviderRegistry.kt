package unnamed

object AiProviderRegistry {
    /**
     * The stored value is compared with each provider's toString(); when it is unset or matches
     * none, the remote provider is used.
     */
    private val providerSetting = StringSetting("AI_PROVIDER")

    /** The active provider; the stored value is its [toString] label. */
    val selectedProvider: AiProvider
        get() = allProviders.firstOrNull { it.toString() == providerSetting.value } ?: AiToolServices.remoteProvider

    /**
     * Only the label is stored, so a provider outside allProviders is found again only if another
     * provider has the same label.
     */
    fun setSelectedProvider(provider: AiProvider) { providerSetting.value = provider.toString() }

    /** True when the remote provider is selected and AI is not disabled. */
    fun isLlmConfigured(): Boolean = selectedProvider is RemoteProvider && !AppSettings.isAiDisabled()

    /** All known providers. */
    private val allProviders: List<AiProvider> = listOf(
        AiToolServices.attachmentStore,
        AiToolServices.chatStore,
        AiToolServices.toolStore,
        AiToolServices.commandStore,
        AiToolServices.sessionStore,
        AiToolServices.historyStore,
        AiToolServices.fallbackProvider,
        AiToolServices.providerStore,
        AiToolServices.eventStore,
        AiToolServices.remoteProvider
    )

    /** All providers except the remote provider. */
    val selectableProviders: List<AiProvider> = allProviders.filterNot { it == AiToolServices.remoteProvider }
}

package unnamed

import java.net.http.HttpClient

/** What the providers share: the HTTP client, and the base URL of each service, a setting in the provider's group. */
class AiSettingsStore(val httpClient: HttpClient) {
    /** The "baseUrl" setting of [provider]'s group, or [default], the service's public base URL. */
    fun baseUrl(provider: AiProvider, default: String): String =
        NamedSettingsGroup(provider.settings()).withDefault("baseUrl", default).value().orEmpty().ifBlank { default }.trimEnd('/')
}

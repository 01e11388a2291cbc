// Stand-in for the host application's class AppNetwork, its HTTP client and JSON settings.
package unnamed

import java.net.http.HttpClient
import java.time.Duration
import kotlinx.serialization.json.Json

object AppNetwork {
    private val client: HttpClient by lazy {
        HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(30)).build()
    }

    private val json = Json { ignoreUnknownKeys = true }

    fun httpClient(): HttpClient = client

    fun json(): Json = json
}

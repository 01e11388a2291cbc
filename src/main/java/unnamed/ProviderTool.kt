/*
 * Answers a lasting id for a provider's credentials by storing a short hash of them next to the
 * id. A new id is made whenever the stored hash no longer matches.
 */
package unnamed

import java.security.MessageDigest

/**
 * Keeps, in [credentials], an id for the credentials a provider is used with (its [requiredFields]: the key, and
 * Azure's endpoint): a new one from [idGenerator] whenever they change. The id goes into the request config, so that
 * a log of a request tells which credentials it was made with without showing them.
 */
class ProviderTool(
    private val credentials: Setting,
    private val idGenerator: () -> String,
    private val requiredFields: () -> List<String?>,
    private val bind: () -> Unit,
) {
    /** Binds the credentials setting into its group, and renews the id if the credentials changed. */
    fun initialize() {
        bind()
        // Called here only for its effect: it stores a new id if the credentials changed since the
        // last run.
        getDefinitions()
    }

    /** The id of the credentials in use, or null while one of them is not set. */
    @Synchronized
    fun getDefinitions(): String? {
        // Synchronized, so that concurrent callers share one id instead of each making and storing
        // its own.
        val fields = requiredFields()
        if (fields.any { it.isNullOrBlank() }) return null
        // The fields are joined with NUL, so ["ab", "c"] and ["a", "bc"] hash differently. Only
        // the first 8 bytes, as 16 hex digits, are kept.
        val digest = MessageDigest.getInstance("SHA-256").digest(fields.joinToString("\u0000").toByteArray())
        val fingerprint = digest.take(8).joinToString("") { "%02x".format(it) }
        val stored = credentials.text()?.split(' ')
        // The stored text has the form "fingerprint id". Any other shape, or another fingerprint,
        // makes a new id that replaces the old one.
        if (stored?.size == 2 && stored[0] == fingerprint) return stored[1]
        return idGenerator().also { credentials.setText("$fingerprint $it") }
    }
}

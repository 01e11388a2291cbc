// Stand-in for the host application's class AppSettings, its settings store.
package unnamed

import java.io.File
import java.util.Properties
import java.util.UUID

/** The user's settings, kept in settings.properties in the application's folder and read anew on each use. */
object AppSettings {
    private fun file(): File = AppDirs.appDir().resolve("settings.properties")

    @Synchronized
    private fun load(): Properties = Properties().also { properties -> file().takeIf { it.isFile }?.reader()?.use { properties.load(it) } }

    @Synchronized
    private fun update(key: String, value: String) {
        val properties = load()
        properties.setProperty(key, value)
        file().writer().use { properties.store(it, null) }
    }

    fun getInt(key: String, default: Int): Int = load().getProperty(key)?.toIntOrNull() ?: default

    fun put(key: String, value: Int) = update(key, value.toString())

    fun getString(key: String, default: String): String = load().getProperty(key) ?: default

    fun put(key: String, value: String) = update(key, value)

    /** The value stored under [key], or null when none is. */
    fun get(key: String): String? = load().getProperty(key)

    @Synchronized
    fun remove(key: String) {
        val properties = load()
        if (properties.remove(key) != null) file().writer().use { properties.store(it, null) }
    }

    /** Whether the user turned the AI assistant off. */
    fun isAiDisabled(): Boolean = getString("aiDisabled", "false").toBoolean()

    /** The application's own store, for its account. */
    val store: Store = Store

    object Store {
        /** The key the application's own AI service is reached with: the signed-in account's; none, since signing in needs the licence that this edition lacks. */
        fun settings(): String? = null
    }

    /** How often the application was started. */
    fun usageCounter(): Counter = Counter("usageCount")

    /** The user's identity: a random id made on first use. */
    fun identity(): Identity = Identity

    /** Whether the exit offer was already decided. */
    fun exitOfferFlag(): Flag = Flag("exitOfferDecided")

    class Counter(private val key: String) {
        fun value(): Int = getInt(key, 0)

        fun increment() = synchronized(AppSettings) { put(key, value() + 1) }
    }

    class Flag(private val key: String) {
        fun isSet(): Boolean = getString(key, "false").toBoolean()

        fun markSet() = put(key, "true")
    }

    object Identity {
        fun value(): String = synchronized(AppSettings) { load().getProperty("identity") ?: UUID.randomUUID().toString().also { put("identity", it) } }
    }
}

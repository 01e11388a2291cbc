// Stand-in for the host application's class AiSettings, the assistant's own settings.
package unnamed

object AiSettings {
    /** Whether the model is offered the tools on every question (true unless set), not only once it has called one. */
    fun toolHistoryEnabled(): Toggle = Toggle("ai.toolHistoryEnabled", true)

    class Toggle(private val key: String, private val default: Boolean) {
        fun value(): Boolean = AppSettings.getString(key, default.toString()).toBoolean()
    }
}

// Stand-in for the host application's interface SettingsContainer and its extension setting(name, default).
package unnamed

/** What holds settings: each is kept under the container's key for its name. */
interface SettingsContainer {
    fun keyOf(name: String): String

    companion object {
        /** The text setting [name] of [container], reading [default] while none is kept; a group holds it. */
        @JvmStatic
        fun setting(container: SettingsContainer, name: String, default: String?): Setting =
            Setting(container.keyOf(name), default).also { (container as? SettingsGroup)?.bind(it) }
    }
}

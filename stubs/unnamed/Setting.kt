// Stand-in for the host application's class Setting (also called SettingField), one text value of its settings store.
package unnamed

/** The text kept under [key] in the settings store, or [default] while none is kept; the settings screen offers its [choices]. */
open class Setting(override val key: String, private val default: String? = null) : SettingEntry {
    @Volatile
    private var blankIsNull = false

    @Volatile
    private var supplier: () -> Collection<String> = { emptyList() }

    @Volatile
    internal var cachedChoices: Collection<String>? = null

    open fun value(): String? = text()?.takeUnless { blankIsNull && it.isBlank() }

    fun text(): String? = AppSettings.get(key) ?: default

    fun setText(text: String?) = if (text == null) AppSettings.remove(key) else AppSettings.put(key, text)

    fun setChoices(choices: () -> Collection<String>) {
        supplier = choices
        cachedChoices = null
    }

    /** What the settings screen offers for this value, asked of the supplier once until the setting's state is reset. */
    fun choices(): Collection<String> = cachedChoices ?: supplier().also { cachedChoices = it }

    /** This setting, whose blank text reads as no value. */
    fun nullable(): Setting = apply { blankIsNull = true }
}

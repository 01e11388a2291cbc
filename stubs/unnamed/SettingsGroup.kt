// Stand-in for the host application's class SettingsGroup, the settings of one part of it, with their version and migrations.
package unnamed

/** The settings kept under "[name].": each entry's key is the group's name, a dot and the entry's name; the group holds each setting made of it. */
open class SettingsGroup(val name: String) : SettingsContainer {
    private val entries = mutableListOf<SettingEntry>()
    private val migrations = sortedMapOf<Int, () -> Unit>()
    private var version = 0

    override fun keyOf(name: String): String = "${this.name}.$name"

    fun secret(name: String): SecretSetting = SecretSetting(keyOf(name)).also(::bind)

    fun doubleSetting(name: String, min: Double, max: Double): DoubleSetting = DoubleSetting(keyOf(name), min, max).also(::bind)

    fun withDefault(name: String, default: String): Setting = Setting(keyOf(name), default).also(::bind)

    /** Sets the version that [commit] brings the stored settings to. */
    fun version(version: Int): SettingsGroup = apply { this.version = version }

    /** Registers [migration] as the step that brings the stored settings to [version]. */
    fun migrate(version: Int, migration: () -> Unit): SettingsGroup = apply { migrations[version] = migration }

    /** Runs the steps above the stored version, in order, and stores the group's version. */
    @Synchronized
    fun commit() {
        val key = keyOf("version")
        val stored = AppSettings.getInt(key, 0)
        if (stored >= version) return
        migrations.filterKeys { it in (stored + 1)..version }.values.forEach { it() }
        AppSettings.put(key, version)
    }

    /** Takes [entry] into this group. */
    @Synchronized
    fun bind(entry: SettingEntry) {
        if (entry !in entries) entries += entry
    }

    /** The entries it holds, in the order they were taken in. */
    @Synchronized
    fun entries(): List<SettingEntry> = entries.toList()
}

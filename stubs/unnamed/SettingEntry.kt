// Stand-in for the host application's interface SettingEntry, an entry a settings group holds.
package unnamed

/** An entry of the settings store, kept under [key]. */
interface SettingEntry {
    val key: String
}

// Stand-in for the host application's class DoubleSetting, a number of its settings store within a range.
package unnamed

/** A number kept under [key], from [min] to [max]; null while none is kept. */
class DoubleSetting(override val key: String, private val min: Double, private val max: Double) : SettingEntry {
    @Volatile
    private var checked = false

    /** This setting, whose value is refused when it is no number within its range. */
    fun validated(): DoubleSetting = apply { checked = true }

    fun value(): Double? {
        val text = AppSettings.get(key)?.takeIf { it.isNotBlank() } ?: return null
        val number = text.trim().toDoubleOrNull()
        require(!checked || (number != null && number in min..max)) { "the setting $key is [$text], which is not a number from $min to $max" }
        return number
    }
}

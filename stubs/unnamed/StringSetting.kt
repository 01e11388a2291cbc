// Stand-in for the host application's class StringSetting, one text value of its settings store outside any group.
package unnamed

class StringSetting(private val key: String) {
    var value: String?
        get() = AppSettings.get(key)
        set(value) = if (value == null) AppSettings.remove(key) else AppSettings.put(key, value)
}

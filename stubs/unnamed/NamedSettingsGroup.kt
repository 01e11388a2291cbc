// Stand-in for the host application's class NamedSettingsGroup, the settings group of a name.
package unnamed

class NamedSettingsGroup(name: String) : SettingsGroup(name)

// Stand-in for the host application's class SecretSetting, a setting whose text is a secret; here it is kept in the settings file like the others.
package unnamed

class SecretSetting(key: String) : Setting(key)

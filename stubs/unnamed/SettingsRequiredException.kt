// Stand-in for the host application's class SettingsRequiredException: the settings lack a value that a job needs, so the settings are opened.
package unnamed

class SettingsRequiredException(message: String) : RuntimeException(message)

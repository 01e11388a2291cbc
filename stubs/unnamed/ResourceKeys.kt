// Stand-in for the host application's class ResourceKeys, the names of its resources.
package unnamed

object ResourceKeys {
    fun providerIcon(): String = "icons/ai-provider.png"
}

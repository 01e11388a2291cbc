package unnamed

/** Configuration loaded from `<name>.properties` in the configuration directory. */
public class AiConfiguration(name: String) : ConfigurationBase(AiProviders::class.java, "$name Configuration", true) {
    init {
        // Reads at construction; for example, name "chat" loads chat.properties from the
        // configuration directory.
        loadFrom(AppContext.configDir().resolve("$name.properties"))
    }
}

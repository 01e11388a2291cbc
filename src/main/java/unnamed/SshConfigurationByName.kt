package unnamed

/**
 * Function object that builds an SshConfiguration from a name; passed to SshConfigurationDialog.
 */
internal object SshConfigurationByName : (String) -> SshConfiguration {
    override fun invoke(input: String): SshConfiguration {
        return create(input)
    }

    fun create(name: String): SshConfiguration {
        return SshConfiguration(name)
    }
}

// Stand-in for the host application's class SshConfigCombo.
package unnamed

import javafx.scene.control.ComboBox

/** Picks one of the SSH configurations by name, or none (the empty first entry). */
class SshConfigCombo(configurations: List<SshConfiguration>) : ComboBox<String>() {
    init {
        fill(configurations)
        value = NONE
    }

    fun selectedName(): String? = value.takeUnless { it.isNullOrEmpty() }

    fun select(name: String?) {
        value = if (name != null && name in items) name else NONE
    }

    /** Lists the configurations anew, keeping the selection where it is still there. */
    fun reload() {
        val selected = selectedName()
        fill(PlatformUtil.sshConfigurations())
        select(selected)
    }

    private fun fill(configurations: List<SshConfiguration>) {
        items.setAll(listOf(NONE) + configurations.map { it.name })
    }

    private companion object {
        const val NONE = ""
    }
}

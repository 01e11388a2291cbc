// Stand-in for the host application's class SettingStates, what the settings screen keeps of each setting.
package unnamed

object SettingStates {
    fun stateOf(setting: Setting): State = State(setting)

    class State(private val setting: Setting) {
        /** Forgets what the setting's choices were, so that they are asked for anew. */
        fun reset() {
            setting.cachedChoices = null
        }
    }
}

/*
 * Binds a setting's choices to a provider's model ids and reads the chosen model back.
 */
@file:JvmName("ProviderSettingBindings")

package unnamed

import kotlinx.coroutines.runBlocking

fun bindReasoningEffortChoices(choices: Setting, t: AiProvider) {
    choices.setChoices { t.knownModels().mapNotNull(AiModel::id) }
}

fun parseSettingsValue(choices: Setting): AiModel? {
    return AiModel.fromId(choices.value())
}

fun bindModelChoices(choices: Setting, t: AiProvider) {
    SettingStates.stateOf(choices).reset()
    // The choice supplier blocks its caller until fetchModels returns.
    choices.setChoices { runBlocking { t.fetchModels(AiProviders.INSTANCE.buildRequestConfig(t)) } }
}

package unnamed

import kotlinx.coroutines.runBlocking

fun bindMessages(choices: SettingField, t: AiProvider) {
    choices.setChoices { t.knownModels().mapNotNull(AiModel::id) }
}

fun parseSettingsValue(choices: SettingField): AiModel {
    return AiModel.fromId(choices.value())
}

fun bindMessagesAndReset(choices: SettingField, t: AiProvider) {
    SettingStates.stateOf(choices).reset()
    // Blocks the calling thread until the provider returns its model list.
    choices.setChoices { runBlocking { t.fetchModels(AiProviders.buildRequestConfig(t)) } }
}

/*
 * Holds the per-provider AI settings. For each provider it wraps one AiToolServices store's
 * settings in a named group and declares settings for API key, model, endpoint, temperature or
 * reasoning effort as that provider needs. The static block migrates the Azure group, binds model
 * and reasoning-effort choice lists to their providers, and initializes the credential tools.
 * providerSettingsFor maps a provider to its group, and buildRequestConfig reads current setting
 * values into a RequestConfig. Static initializers run in textual order, so every setting and tool
 * must be declared above the static block that uses it.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class AiProviders {

    /**
     * INSTANCE is declared before the other static fields, so it is already set when the tool
     * fields below call createProviderTool on it.
     */
    public static final AiProviders INSTANCE = new AiProviders();

    private AiProviders() {
    }

    /**
     * Each provider group wraps the settings of a different AiToolServices store (Azure uses the
     * chat store). The same store must be passed as the provider in the static block's binding
     * calls, as it is for every group here.
     */
    private static final SettingsGroup azureSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getChatStore().settings());
    private static final SecretSetting azureApiKey = azureSettings.secret("apiKey");
    /**
     * Endpoint and deployment start with no default value. Both feed Azure's RequestConfig and are
     * handed to the version 1 migration.
     */
    private static final Setting azureEndpoint = SettingsContainer.setting((SettingsContainer) azureSettings, "endpoint", null);
    private static final Setting azureDeployment = SettingsContainer.setting((SettingsContainer) azureSettings, "deployment", null);
    /**
     * The credentials setting built from the Azure group is what azureTool receives and what
     * bindAzureCredentials binds back into the group.
     */
    private static final Setting azureCredentials = CredentialFactory.of(azureSettings);

    /**
     * The OpenAI-compatible group has a custom endpoint but no credentials setting or tool. Its
     * request config therefore passes null tool definitions.
     */
    private static final SettingsGroup openAiCompatibleSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getAttachmentStore().settings());
    private static final SecretSetting openAiCompatibleApiKey = openAiCompatibleSettings.secret("apiKey");
    private static final Setting openAiCompatibleModel = SettingsContainer.setting((SettingsContainer) openAiCompatibleSettings, "model", null);
    private static final Setting openAiCompatibleCustomEndpoint = SettingsContainer.setting((SettingsContainer) openAiCompatibleSettings, "customEndpoint", null);
    /**
     * Reasoning-effort settings are made nullable so they can be left unset. buildRequestConfig
     * turns them into a model value through parseSettingsValue.
     */
    private static final Setting openAiCompatibleReasoningEffort = SettingsContainer.setting((SettingsContainer) openAiCompatibleSettings, "reasoningEffort", null).nullable();

    /**
     * The Anthropic group has only a key, a model and reasoning effort, with no credentials
     * setting or tool, so its requests carry no tool definitions.
     */
    private static final SettingsGroup anthropicSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getToolStore().settings());
    private static final SecretSetting anthropicApiKey = anthropicSettings.secret("apiKey");
    private static final Setting anthropicModel = SettingsContainer.setting((SettingsContainer) anthropicSettings, "model", null);
    private static final Setting anthropicReasoningEffort = SettingsContainer.setting((SettingsContainer) anthropicSettings, "reasoningEffort", null).nullable();

    private static final SettingsGroup mistralSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getCommandStore().settings());
    private static final SecretSetting mistralApiKey = mistralSettings.secret("apiKey");
    private static final Setting mistralCredentials = CredentialFactory.of(mistralSettings);
    private static final Setting mistralModel = SettingsContainer.setting((SettingsContainer) mistralSettings, "model", null);
    private static final Setting mistralReasoningEffort = SettingsContainer.setting((SettingsContainer) mistralSettings, "reasoningEffort", null).nullable();

    private static final SettingsGroup geminiSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getSessionStore().settings());
    private static final SecretSetting geminiApiKey = geminiSettings.secret("apiKey");
    private static final Setting geminiCredentials = CredentialFactory.of(geminiSettings);
    private static final Setting geminiModel = SettingsContainer.setting((SettingsContainer) geminiSettings, "model", null);
    private static final Setting geminiReasoningEffort = SettingsContainer.setting((SettingsContainer) geminiSettings, "reasoningEffort", null).nullable();

    private static final SettingsGroup grokSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getHistoryStore().settings());
    private static final SecretSetting grokApiKey = grokSettings.secret("apiKey");
    private static final Setting grokCredentials = CredentialFactory.of(grokSettings);
    private static final Setting grokModel = SettingsContainer.setting((SettingsContainer) grokSettings, "model", null);
    private static final Setting grokReasoningEffort = SettingsContainer.setting((SettingsContainer) grokSettings, "reasoningEffort", null).nullable();

    private static final SettingsGroup openAiSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getProviderStore().settings());
    private static final SecretSetting openAiApiKey = openAiSettings.secret("apiKey");
    private static final Setting openAiCredentials = CredentialFactory.of(openAiSettings);
    private static final Setting openAiModel = SettingsContainer.setting((SettingsContainer) openAiSettings, "model", null);
    /**
     * Temperature is limited to the range 0.0 to 2.0 and validated. Only the OpenAI and OpenRouter
     * groups declare a temperature, so every other branch passes null in that slot.
     */
    private static final DoubleSetting openAiTemperature = openAiSettings.doubleSetting("temperature", 0.0, 2.0).validated();
    private static final Setting openAiReasoningEffort = SettingsContainer.setting((SettingsContainer) openAiSettings, "reasoningEffort", null).nullable();

    private static final SettingsGroup ollamaSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getFallbackProvider().settings());
    /**
     * Ollama has no API key. Its endpoint defaults to a local server address, so its request
     * config works without user input for the endpoint.
     */
    private static final Setting ollamaEndpoint = ollamaSettings.withDefault("endpoint", "http://localhost:11434");
    private static final Setting ollamaModel = SettingsContainer.setting((SettingsContainer) ollamaSettings, "model", null);
    private static final Setting ollamaReasoningEffort = SettingsContainer.setting((SettingsContainer) ollamaSettings, "reasoningEffort", null).nullable();

    private static final SettingsGroup openRouterSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getEventStore().settings());
    private static final SecretSetting openRouterApiKey = openRouterSettings.secret("apiKey");
    private static final Setting openRouterCredentials = CredentialFactory.of(openRouterSettings);
    private static final Setting openRouterModel = SettingsContainer.setting((SettingsContainer) openRouterSettings, "model", null);
    private static final DoubleSetting openRouterTemperature = openRouterSettings.doubleSetting("temperature", 0.0, 2.0).validated();
    private static final Setting openRouterReasoningEffort = SettingsContainer.setting((SettingsContainer) openRouterSettings, "reasoningEffort", null).nullable();

    /**
     * The fallback group holds only a model. The RemoteProvider request uses that model, and both
     * the group and the model are exposed through public getters.
     */
    private static final SettingsGroup fallbackSettings = (SettingsGroup) new NamedSettingsGroup(AiToolServices.INSTANCE.getRemoteProvider().settings());

    public final SettingsGroup getFallbackSettings() {
        return fallbackSettings;
    }

    private static final Setting fallbackModel = SettingsContainer.setting((SettingsContainer) fallbackSettings, "model", null);

    public final Setting getFallbackModel() {
        return fallbackModel;
    }

    /**
     * Azure's tool is built directly rather than through createProviderTool, because its
     * required-field supplier returns both the API key and the endpoint, not the key alone.
     */
    private static final ProviderTool azureTool = new ProviderTool(
            azureCredentials,
            AiToolServices.INSTANCE.getIdGenerator(),
            AiProviders::azureRequiredFields,
            AiProviders::bindAzureCredentials
    );

    /**
     * Each tool gets its provider's credentials setting, the shared id generator, a supplier of
     * the key value, and an action that binds the credentials into the group. Nothing runs until
     * the static block calls initialize.
     */
    private static final ProviderTool mistralTool = AiProviders.INSTANCE.createProviderTool(mistralSettings, mistralCredentials, (Setting) mistralApiKey);
    private static final ProviderTool geminiTool = AiProviders.INSTANCE.createProviderTool(geminiSettings, geminiCredentials, (Setting) geminiApiKey);
    private static final ProviderTool grokTool = AiProviders.INSTANCE.createProviderTool(grokSettings, grokCredentials, (Setting) grokApiKey);
    private static final ProviderTool openAiTool = AiProviders.INSTANCE.createProviderTool(openAiSettings, openAiCredentials, (Setting) openAiApiKey);
    private static final ProviderTool openRouterTool = AiProviders.INSTANCE.createProviderTool(openRouterSettings, openRouterCredentials, (Setting) openRouterApiKey);

    // Settings migration, model and reasoning-effort bindings, then tool initialization
    static {
        // Sets the Azure group at version 1, registers migrateAzureSettings for version 1, and
        // commits before any choices are bound or tools initialized.
        azureSettings.version(1).migrate(1, AiProviders::migrateAzureSettings);
        azureSettings.commit();
        // Binds each model setting to the choices of the provider whose store backs its group.
        // Azure gets no model binding; its requests carry a deployment and a null model.
        ProviderSettingBindings.bindModelChoices(ollamaModel, (AiProvider) AiToolServices.INSTANCE.getFallbackProvider());
        ProviderSettingBindings.bindModelChoices(openAiCompatibleModel, (AiProvider) AiToolServices.INSTANCE.getAttachmentStore());
        ProviderSettingBindings.bindModelChoices(anthropicModel, (AiProvider) AiToolServices.INSTANCE.getToolStore());
        ProviderSettingBindings.bindModelChoices(mistralModel, (AiProvider) AiToolServices.INSTANCE.getCommandStore());
        ProviderSettingBindings.bindModelChoices(geminiModel, (AiProvider) AiToolServices.INSTANCE.getSessionStore());
        ProviderSettingBindings.bindModelChoices(grokModel, (AiProvider) AiToolServices.INSTANCE.getHistoryStore());
        ProviderSettingBindings.bindModelChoices(openAiModel, (AiProvider) AiToolServices.INSTANCE.getProviderStore());
        ProviderSettingBindings.bindModelChoices(openRouterModel, (AiProvider) AiToolServices.INSTANCE.getEventStore());
        ProviderSettingBindings.bindModelChoices(fallbackModel, (AiProvider) AiToolServices.INSTANCE.getRemoteProvider());
        // Reasoning-effort choices are bound for every group that declares the setting. The Azure
        // and fallback groups have none.
        ProviderSettingBindings.bindReasoningEffortChoices(openAiCompatibleReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getAttachmentStore());
        ProviderSettingBindings.bindReasoningEffortChoices(anthropicReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getToolStore());
        ProviderSettingBindings.bindReasoningEffortChoices(mistralReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getCommandStore());
        ProviderSettingBindings.bindReasoningEffortChoices(geminiReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getSessionStore());
        ProviderSettingBindings.bindReasoningEffortChoices(grokReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getHistoryStore());
        ProviderSettingBindings.bindReasoningEffortChoices(ollamaReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getFallbackProvider());
        ProviderSettingBindings.bindReasoningEffortChoices(openAiReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getProviderStore());
        ProviderSettingBindings.bindReasoningEffortChoices(openRouterReasoningEffort, (AiProvider) AiToolServices.INSTANCE.getEventStore());
        // Initializes the six tools for Azure, Mistral, Gemini, Grok, OpenAI and OpenRouter, in
        // that order. Anthropic, OpenAI-compatible, Ollama and fallback have no tool.
        for (ProviderTool tool : CollectionsKt.listOf(new ProviderTool[]{azureTool, mistralTool, geminiTool, grokTool, openAiTool, openRouterTool})) {
            tool.initialize();
        }
    }

    /**
     * The key supplier reads the setting's current value each time it is called, giving a
     * one-element list. The bind action adds the credentials setting to the given group.
     */
    private final ProviderTool createProviderTool(SettingsGroup settings, Setting credentials, Setting apiKey) {
        return new ProviderTool(
                credentials,
                AiToolServices.INSTANCE.getIdGenerator(),
                () -> valueList(apiKey),
                () -> bindSetting(settings, credentials)
        );
    }

    /**
     * The checks run top to bottom and the first matching type wins. Any other provider, and null
     * (for which instanceof is false), falls through to the fallback group.
     */
    public final SettingsGroup providerSettingsFor(AiProvider provider) {
        if (provider instanceof AzureProvider) return azureSettings;
        if (provider instanceof OpenAiProvider) return openAiSettings;
        if (provider instanceof OpenAiCompatibleProvider) return openAiCompatibleSettings;
        if (provider instanceof AnthropicProvider) return anthropicSettings;
        if (provider instanceof MistralProvider) return mistralSettings;
        if (provider instanceof GeminiProvider) return geminiSettings;
        if (provider instanceof GrokProvider) return grokSettings;
        if (provider instanceof OllamaProvider) return ollamaSettings;
        if (provider instanceof OpenRouterProvider) return openRouterSettings;
        return fallbackSettings;
    }

    /**
     * Arguments are positional: key, model, endpoint, deployment, temperature, reasoning effort
     * and tool definitions, plus a last slot that every branch leaves null. Each branch fills only
     * the slots its provider has settings for.
     */
    public final RequestConfig buildRequestConfig(AiProvider provider) {
        // RemoteProvider is checked first. Its key slot gets the app-wide store settings, its
        // model comes from the fallback group, and every other slot is null.
        if (provider instanceof RemoteProvider) {
            return new RequestConfig(
                    AppSettings.INSTANCE.getStore().settings(),
                    fallbackModel.value(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        }
        // Azure sends key, endpoint, deployment and its tool definitions but no model. Its target
        // is identified by endpoint and deployment.
        if (provider instanceof AzureProvider) {
            return new RequestConfig(
                    azureApiKey.value(),
                    null,
                    azureEndpoint.value(),
                    azureDeployment.value(),
                    null,
                    null,
                    azureTool.getDefinitions(),
                    null
            );
        }
        // OpenAI and OpenRouter are the only branches that pass a temperature. The validated
        // double setting's value is cast to Double for that slot.
        if (provider instanceof OpenAiProvider) {
            return new RequestConfig(
                    openAiApiKey.value(),
                    openAiModel.value(),
                    null,
                    null,
                    (Double) openAiTemperature.value(),
                    ProviderSettingBindings.parseSettingsValue(openAiReasoningEffort),
                    openAiTool.getDefinitions(),
                    null
            );
        }
        if (provider instanceof OpenRouterProvider) {
            return new RequestConfig(
                    openRouterApiKey.value(),
                    openRouterModel.value(),
                    null,
                    null,
                    (Double) openRouterTemperature.value(),
                    ProviderSettingBindings.parseSettingsValue(openRouterReasoningEffort),
                    openRouterTool.getDefinitions(),
                    null
            );
        }
        // The OpenAI-compatible branch puts the custom endpoint in the endpoint slot and sends no
        // tool definitions.
        if (provider instanceof OpenAiCompatibleProvider) {
            return new RequestConfig(
                    openAiCompatibleApiKey.value(),
                    openAiCompatibleModel.value(),
                    openAiCompatibleCustomEndpoint.value(),
                    null,
                    null,
                    ProviderSettingBindings.parseSettingsValue(openAiCompatibleReasoningEffort),
                    null,
                    null
            );
        }
        // Anthropic fills only key, model and reasoning effort.
        if (provider instanceof AnthropicProvider) {
            return new RequestConfig(
                    anthropicApiKey.value(),
                    anthropicModel.value(),
                    null,
                    null,
                    null,
                    ProviderSettingBindings.parseSettingsValue(anthropicReasoningEffort),
                    null,
                    null
            );
        }
        if (provider instanceof MistralProvider) {
            return new RequestConfig(
                    mistralApiKey.value(),
                    mistralModel.value(),
                    null,
                    null,
                    null,
                    ProviderSettingBindings.parseSettingsValue(mistralReasoningEffort),
                    mistralTool.getDefinitions(),
                    null
            );
        }
        if (provider instanceof GeminiProvider) {
            return new RequestConfig(
                    geminiApiKey.value(),
                    geminiModel.value(),
                    null,
                    null,
                    null,
                    ProviderSettingBindings.parseSettingsValue(geminiReasoningEffort),
                    geminiTool.getDefinitions(),
                    null
            );
        }
        if (provider instanceof GrokProvider) {
            return new RequestConfig(
                    grokApiKey.value(),
                    grokModel.value(),
                    null,
                    null,
                    null,
                    ProviderSettingBindings.parseSettingsValue(grokReasoningEffort),
                    grokTool.getDefinitions(),
                    null
            );
        }
        // Ollama leaves the key slot null and sends the endpoint, which defaults to the local
        // address, together with the model and reasoning effort.
        if (provider instanceof OllamaProvider) {
            String endpoint = ollamaEndpoint.value();
            String model = ollamaModel.value();
            AiModel reasoningEffort = ProviderSettingBindings.parseSettingsValue(ollamaReasoningEffort);
            return new RequestConfig(
                    null,
                    model,
                    endpoint,
                    null,
                    null,
                    reasoningEffort,
                    null,
                    null
            );
        }
        // Reached only when no branch matches. For a null provider the message reads "Unsupported
        // AI provider: null"; otherwise it includes the provider's class name.
        throw new IllegalArgumentException("Unsupported AI provider: " + (provider == null ? null : ClassNames.nameOf(provider.getClass())));
    }

    /**
     * Returns the current API key and endpoint values, in that order, each time it is called.
     */
    private static final List azureRequiredFields() {
        return CollectionsKt.listOf(new String[]{azureApiKey.value(), azureEndpoint.value()});
    }

    /**
     * Returns Unit so this method can serve as the Kotlin function the Azure tool expects.
     */
    private static final Unit bindAzureCredentials() {
        azureSettings.bind((SettingEntry) azureCredentials);
        return Unit.INSTANCE;
    }

    /**
     * Passes both the endpoint and deployment settings to migrateEndpoint when the Azure group's
     * version 1 migration runs.
     */
    private static final Unit migrateAzureSettings() {
        SettingsMigrations.INSTANCE.migrateEndpoint(azureEndpoint, azureDeployment);
        return Unit.INSTANCE;
    }

    /**
     * Wraps a single current value in a one-element list, which is the required-field shape used
     * by the non-Azure tools.
     */
    private static final List valueList(Setting setting) {
        return CollectionsKt.listOf(setting.value());
    }

    /**
     * Binds the given setting into the given group. It returns Unit to fit a Kotlin function type.
     */
    private static final Unit bindSetting(SettingsGroup settings, Setting setting) {
        settings.bind((SettingEntry) setting);
        return Unit.INSTANCE;
    }
}

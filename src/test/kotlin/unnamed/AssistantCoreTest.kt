/*
 * Exercises the assistant core with no chat view. Each test moves user.home into a temporary
 * folder and starts an AiReplacementServer that offers two models, and every selectable provider
 * is pointed at that server through its own settings. The ask helper mirrors the chat: it appends
 * the user message with an optional stored attachment and streams a ToolLoopChat run through a
 * StreamProgressTracker, collecting the text deltas on the way. It then checks that the tracker
 * reports the chat finished exactly when the history ends on an assistant message. Conversations
 * live under data in the temporary home, so a fresh ConversationStore reads what another one
 * wrote. Teardown stops the server and restores user.home.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiFinish
import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.AiOrigin
import com.alravia.common_ai.conversation.message.Media
import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.conversation.message.ToolResult
import com.alravia.common_ai.provider.AiUsage
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.time.ZoneId
import java.util.UUID
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The assistant below the chat view: settings, providers against the replacement server, the tool loop, conversations. */
class AssistantCoreTest {
    @TempDir
    lateinit var home: Path
    private lateinit var userHome: String
    /**
     * A new server starts for every test and is stopped in tearDown.
     */
    private lateinit var server: AiReplacementServer

    @BeforeEach
    fun setUp() {
        userHome = System.getProperty("user.home")
        System.setProperty("user.home", home.toString())
        // The model list is what theModelChoicesListTheServersModels expects back, in this order.
        server = AiReplacementServer(models = listOf("replacement", "other")).apply { start() }
    }

    @AfterEach
    fun tearDown() {
        server.stop()
        System.setProperty("user.home", userHome)
    }

    /**
     * Each call wraps the provider's settings in a new NamedSettingsGroup and looks up one setting
     * by name. Every setting change in these tests goes through it.
     */
    private fun setting(provider: AiProvider, name: String) = SettingsContainer.setting(NamedSettingsGroup(provider.settings()), name, null)

    /** Points [provider] at the replacement server through its settings, with the model [model]. */
    private fun pointAtServer(provider: AiProvider, model: String = "replacement") {
        val base = server.baseUrl
        // Each provider kind takes the server address under its own setting name: some take the
        // bare base URL and others take the base URL plus /v1. AzureProvider also takes the model
        // as its deployment.
        when (provider) {
            is AzureProvider -> {
                setting(provider, "endpoint").setText(base)
                setting(provider, "deployment").setText(model)
            }
            is OllamaProvider -> setting(provider, "endpoint").setText(base)
            is OpenAiProvider -> setting(provider, "baseUrl").setText("$base/v1")
            is OpenAiCompatibleProvider -> setting(provider, "customEndpoint").setText("$base/v1")
            is AnthropicProvider, is GeminiProvider -> setting(provider, "baseUrl").setText(base)
            else -> setting(provider, "baseUrl").setText("$base/v1")
        }
        // OllamaProvider gets no API key while every other provider does. AzureProvider's model is
        // already its deployment, so its model setting is left alone.
        if (provider !is OllamaProvider) setting(provider, "apiKey").setText("key")
        if (provider !is AzureProvider) setting(provider, "model").setText(model)
    }

    private val providers: List<AiProvider>
        get() = AiProviderRegistry.selectableProviders

    /**
     * Uses a fixed UTC zone and random UUIDs as ids. Each call builds a new store over the same
     * data folder, which is how the tests show that data persists.
     */
    private fun conversations(): ConversationStore = ConversationStore(home.resolve("data"), ZoneId.of("UTC"), NullLogger) { UUID.randomUUID().toString() }

    /** Asks [question] as the chat does, answering a form with [execute]; answers the text deltas streamed. */
    private fun ask(provider: AiProvider, history: MessageHistory, question: String, attachment: String? = null, rounds: Int = 20, execute: suspend (ToolCall) -> ToolResult = { error("no tool call expected: $it") }): List<String> {
        // The attachment bytes are stored in the history first, and the Media part refers to them
        // by the id that store returns.
        val media = attachment?.let { Media("text/x-sql", "query.sql", history.store(it.toByteArray(), "text/x-sql", "query.sql")) }
        history.add(AiMessage.User(listOfNotNull(Text(question), media)))
        val tracker = StreamProgressTracker(history)
        val deltas = mutableListOf<String>()
        // The offered tool specs come from keepIfToolCalled, given the history and the
        // tool-history setting, so a test sees the tool list the chat would compute.
        val specs = keepIfToolCalled(history, AiSettings.toolHistoryEnabled().value(), AiToolServices.taskRunner.specs)
        runBlocking {
            // The rounds value caps the tool rounds, and execute answers each tool call in place
            // of the on-screen form.
            ToolLoopChat(provider, execute, rounds, AiToolServices.toolOptions).stream(AiProviders.INSTANCE.buildRequestConfig(provider), StreamingHistory(history), specs).collect { event ->
                if (event is StreamEvent.TextDelta) deltas += event.text
                // The tracker is built on the same history and sees every event, including the
                // deltas already collected.
                tracker.handleEvent(event)
            }
        }
        // Finished must agree with whether the last message is an assistant reply. When the round
        // limit stops the chat on ToolResults, both are false.
        assertEquals(history.messages().last() is AiMessage.Assistant, tracker.isFinished, "$provider")
        return deltas
    }

    /**
     * Joins only the Text parts of the final message, with no separator. Fails with a cast error
     * if the history does not end on an assistant message.
     */
    private fun lastText(history: MessageHistory): String =
        (history.messages().last() as AiMessage.Assistant).parts.filterIsInstance<Text>().joinToString("") { it.text }

    @Test
    fun anOldAzureEndpointIsMigratedIntoTheResourceUrlAndTheDeployment() {
        val azure = AiToolServices.chatStore
        // The endpoint is in the older full-request form, with deployment path and query.
        // Migration splits it into the bare resource URL and the deployment name.
        setting(azure, "endpoint").setText("https://x.openai.azure.com/openai/deployments/dep/chat/completions?api-version=2024-02-01")
        SettingsMigrations.migrateEndpoint(setting(azure, "endpoint"), setting(azure, "deployment"))
        assertEquals("https://x.openai.azure.com", setting(azure, "endpoint").text())
        assertEquals("dep", setting(azure, "deployment").text())
    }

    @Test
    fun aConversationIsStoredAndReadBackWithItsAttachment() {
        val conversation = conversations().create()
        val bytes = "select 1;\nselect 2;\n".toByteArray()
        val refId = conversation.store(bytes, "text/x-sql", "query.sql")
        conversation.add(AiMessage.User(listOf(Text("What does this do?"), Media("text/x-sql", "query.sql", refId))))
        // The assistant message carries origin, finish reason, usage and a timestamp, so the round
        // trip covers every field that message equality compares.
        conversation.add(AiMessage.Assistant(listOf(Text("Let me ask."), ToolCall("call_1", "ui_ask_user", """{"title":"Which?"}""")),
            AiOrigin("OpenAI", "replacement"), AiFinish("tool_calls"), AiUsage(5, 3), Instant.parse("2026-01-02T03:04:05Z")))
        conversation.add(AiMessage.ToolResults(listOf(ToolResult("call_1", "ui_ask_user", listOf(Text("""{"button":"OK"}""")), false))))

        // A separate store instance reads the conversation back by id and must return equal
        // messages and identical attachment bytes.
        val again = conversations().read(conversation.id)
        assertEquals(conversation.messages(), again.messages())
        assertArrayEquals(bytes, again.read(refId))
        // The listing holds exactly the one conversation created in this test.
        assertEquals(listOf(conversation.id), conversations().list().map { it.id })
    }

    @Test
    fun conversationsOfTheOlderLayoutAreMigratedAndUndecodableOnesQuarantined() {
        // Builds the older layout by hand: one folder per conversation under data/chats, with
        // messages.json plus attachments in files named by their reference id.
        val chats = home.resolve("data").resolve("chats")
        val messages = listOf(AiMessage.User(listOf(Text("Hello"), Media("text/plain", "notes.txt", "r1"))))
        Files.createDirectories(chats.resolve("old").resolve("files"))
        Files.writeString(chats.resolve("old").resolve("messages.json"), ConversationStore.json.encodeToString(kotlinx.serialization.builtins.ListSerializer(AiMessage.serializer()), messages))
        Files.writeString(chats.resolve("old").resolve("files").resolve("r1"), "a note")
        Files.createDirectories(chats.resolve("broken"))
        // A messages.json that does not parse is the case that must be quarantined rather than
        // migrated.
        Files.writeString(chats.resolve("broken").resolve("messages.json"), "not json")

        val report = FileStore(home.resolve("data"), conversations()).migrate()
        assertEquals(listOf("old"), report.migrated.map { it.sourceId })
        assertEquals(listOf("broken"), report.quarantined.map { it.sourceId })
        // The migrated conversation gets a new target id but keeps its messages, and keeps its
        // attachment under the old reference id r1.
        val migrated = conversations().read(report.migrated.single().targetId)
        assertEquals(messages, migrated.messages())
        assertEquals("a note", migrated.read("r1").decodeToString())
        assertTrue(Files.exists(report.quarantined.single().target.resolve("messages.json")))
        // After migration the chats folder is empty: both old folders are gone, and the broken
        // one's messages.json now lies at the quarantine target.
        assertEquals(emptyList<String>(), Files.list(chats).use { it.toList() }.map { it.fileName.toString() })
    }

    @Test
    fun eachProviderStreamsAnAnswerAndRunsAToolRoundThroughTheReplacementServer() {
        // Every selectable provider runs against the same server, so the server's answers must
        // come through each provider's wire format alike.
        for (provider in providers) {
            pointAtServer(provider)
            val history = conversations().create()
            val deltas = ask(provider, history, "How do indexes work", "select 1;\nselect 2;")
            assertTrue(deltas.size > 1, "$provider streamed ${deltas.size} pieces")
            // The expected reply echoes the question's four words and the attachment's name and
            // two lines, which shows the attachment reached the request.
            assertEquals("You asked: How do indexes work (4 words) Attached: query.sql (2 lines).", lastText(history), "$provider")

            var asked: ToolCall? = null
            // A form: line makes the server ask for a ui_ask_user call. The first line becomes the
            // form title, as the title check below confirms.
            ask(provider, history, "Your details\nform: Name; Sure?; Colour = red|blue") { call ->
                asked = call
                // Stands in for the user pressing OK, answering the three fields the request asked
                // for.
                ToolResult(call.id, call.name, listOf(Text("""{"button":"OK","values":[{"kind":"text","id":"name","text":"Ann"},{"kind":"checkbox","id":"sure","checked":true},{"kind":"choice","id":"colour","option":"blue"}]}""")), false)
            }
            assertEquals("Your details", Json.parseToJsonElement(asked!!.arguments).jsonObject["title"]!!.jsonPrimitive.content, "$provider")
            // One tool round adds four messages: the question, the assistant's call, the tool
            // results and the final reply.
            assertEquals(listOf("User", "Assistant", "ToolResults", "Assistant"), history.messages().takeLast(4).map { it.javaClass.simpleName }, "$provider")
            assertEquals("You pressed OK. name: Ann. sure: true. colour: blue.", lastText(history), "$provider")
            // The cast holds because create returns a Conversation. Reading it back through a
            // fresh store shows every step was saved.
            assertEquals(history.messages(), conversations().read((history as Conversation).id).messages(), "$provider")
        }
    }

    @Test
    fun theToolCallLimitStopsTheChatAfterItsLastRound() {
        val ollama = AiToolServices.fallbackProvider
        pointAtServer(ollama)
        val history = conversations().create()
        // With rounds set to 1, the chat stops after the first tool round without sending the
        // results back, so the history ends on ToolResults.
        ask(ollama, history, "form: Name", rounds = 1) { call -> ToolResult(call.id, call.name, listOf(Text("""{"button":"CANCEL"}""")), false) }
        assertTrue(history.messages().last() is AiMessage.ToolResults)
    }

    @Test
    fun aProviderWithoutItsModelFailsBeforeAnyRequestAndAnUnknownModelWithTheServicesError() {
        val openAi = AiToolServices.providerStore
        pointAtServer(openAi)
        // An empty model must fail with SettingsRequiredException before any request is sent, with
        // a message that names the model setting.
        setting(openAi, "model").setText("")
        val history = conversations().create()
        val missing = assertThrows(SettingsRequiredException::class.java) { ask(openAi, history, "Hello") }
        assertTrue(missing.message!!.contains("model"), missing.message)

        setting(openAi, "model").setText("absent")
        // An unknown model does reach the server, which answers 404. The IOException carries both
        // the status and the model name.
        val refused = assertThrows(IOException::class.java) { ask(openAi, conversations().create(), "Hello") }
        assertTrue(refused.message!!.contains("404") && refused.message!!.contains("absent"), refused.message)
    }

    @Test
    fun theModelChoicesListTheServersModels() {
        // AzureProvider is skipped because its model is the deployment setting, which
        // pointAtServer sets in place of a model setting.
        for (provider in providers.filterNot { it is AzureProvider }) {
            pointAtServer(provider)
            val choices = setting(provider, "model")
            // Fills the setting's choices from the provider's model listing, which the server
            // answers with its two models.
            bindModelChoices(choices, provider)
            assertEquals(listOf("replacement", "other"), choices.choices().toList(), "$provider")
        }
    }
}

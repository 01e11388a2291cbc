/*
 * Persists conversations as one JSON file each and decodes them back into Conversation objects
 * tied to this store, so later changes are saved here as well. save snapshots the messages and
 * attachments and Base64-encodes the bytes. It writes them to a temporary file in the same folder
 * and moves that file over the target, so a reader sees either the old file or the new one. list
 * decodes every .json file, skips those that fail and sorts the rest by creation time; read throws
 * when the file is missing or malformed.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.Media
import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolResultPart
import com.alravia.common_ai.conversation.message.UserPart
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Base64
import kotlin.io.path.isRegularFile
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * The assistant's conversations: one JSON file each under `<dataDir>/conversations`, named by the conversation's id,
 * with its messages and its attachments' bytes. Times are written in [zone]; ids come from [idGenerator].
 */
class ConversationStore(private val dataDir: Path, private val zone: ZoneId, private val logger: AiLogger, private val idGenerator: () -> String) {
    /**
     * The path is resolved on every access; the folder itself is created only when save runs.
     */
    private val folder: Path get() = dataDir.resolve("conversations")

    /** A new, empty conversation, saved at once. */
    fun create(): Conversation = Conversation(idGenerator(), OffsetDateTime.now(zone), null, emptyList(), emptyMap(), this).also(::save)

    /** The conversation [id], as last saved. */
    fun read(id: String): Conversation = decode(Files.readString(fileOf(id)))

    /** The conversations saved, the newest first; a file that cannot be read is left out. */
    fun list(): List<Conversation> {
        // With no folder nothing has been saved yet, so the answer is empty rather than an
        // exception.
        if (!Files.isDirectory(folder)) return emptyList()
        // The glob takes only names ending in .json, so the .tmp files that save writes along the
        // way are never decoded.
        return folder.listDirectoryEntries("*.json").filter { it.isRegularFile() }.mapNotNull { file ->
            try {
                decode(file.readText())
            } catch (e: Exception) {
                logger.warn(e) { "left out the unreadable AI conversation $file" }
                null
            }
        }.sortedByDescending { it.created }
    }

    /** Writes [conversation]'s file anew. */
    @Synchronized
    fun save(conversation: Conversation) {
        // The snapshot goes through messages() and attachments(), each a copy taken under the
        // conversation's lock; save is synchronized on the store, so saves run one at a time.
        val stored = StoredConversation(
            conversation.id,
            conversation.created.toString(),
            conversation.source,
            conversation.messages(),
            conversation.attachments().map { (refId, it) -> StoredAttachment(refId, it.contentType, it.name, Base64.getEncoder().encodeToString(it.bytes)) },
        )
        Files.createDirectories(folder)
        // The temporary file sits in the target folder, with the id as its prefix and .tmp as its
        // suffix, so the move stays within one file system.
        val temporary = Files.createTempFile(folder, conversation.id, ".tmp")
        temporary.writeText(json.encodeToString(StoredConversation.serializer(), stored))
        // ATOMIC_MOVE with REPLACE_EXISTING swaps the file in one step; where the file system
        // cannot do that, Files.move throws AtomicMoveNotSupportedException and the temporary file
        // remains.
        Files.move(temporary, fileOf(conversation.id), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    /**
     * Conversation takes its attachment ref ids from here, so they come from the same generator as
     * the conversation ids.
     */
    internal fun newId(): String = idGenerator()

    /** A new conversation of [messages] and [attachments], made from the one [source] of an older layout, saved at once. */
    internal fun adopt(source: String, created: OffsetDateTime, messages: List<AiMessage>, attachments: Map<String, Conversation.Attachment>): Conversation =
        Conversation(idGenerator(), created.atZoneSameInstant(zone).toOffsetDateTime(), source, messages, attachments, this).also(::save)

    /**
     * read relies on the file name being the id plus .json.
     */
    private fun fileOf(id: String): Path = folder.resolve("$id.json")

    /**
     * Bad Base64 throws IllegalArgumentException and a bad date throws DateTimeParseException;
     * list catches both and leaves the file out.
     */
    private fun decode(text: String): Conversation {
        val stored = json.decodeFromString(StoredConversation.serializer(), text)
        val attachments = stored.attachments.associate { it.refId to Conversation.Attachment(it.contentType, it.name, Base64.getDecoder().decode(it.bytes)) }
        return Conversation(stored.id, OffsetDateTime.parse(stored.created), stored.source, stored.messages, attachments, this)
    }

    /**
     * The defaults let files without a source or attachments decode; created holds the ISO text
     * that OffsetDateTime.toString writes.
     */
    @Serializable
    private class StoredConversation(
        val id: String,
        val created: String,
        val source: String? = null,
        val messages: List<AiMessage>,
        val attachments: List<StoredAttachment> = emptyList(),
    )

    /**
     * bytes holds the attachment's content as standard Base64 text.
     */
    @Serializable
    private class StoredAttachment(val refId: String, val contentType: String, val name: String, val bytes: String)

    internal companion object {
        /** The JSON of the messages: the parts of a user's message and of a tool's result are Text or Media. */
        val json = Json {
            // Unknown keys are ignored, so files that carry extra fields still decode.
            ignoreUnknownKeys = true
            // Text and Media are registered under both UserPart and ToolResultPart, so parts of
            // either kind are written with a type discriminator and decode back to the same class.
            serializersModule = SerializersModule {
                polymorphic(UserPart::class) {
                    subclass(Text::class)
                    subclass(Media::class)
                }
                polymorphic(ToolResultPart::class) {
                    subclass(Text::class)
                    subclass(Media::class)
                }
            }
        }
    }
}

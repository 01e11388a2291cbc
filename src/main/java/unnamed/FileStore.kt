/*
 * Moves conversations stored in the older folder-per-conversation layout into the
 * ConversationStore. Each folder's messages and attachment bytes are adopted under its id, and the
 * folder is deleted afterwards. The report sorts every folder into migrated, already adopted and
 * only deleted, quarantined or skipped. Because adoption comes before deletion and adopted sources
 * are checked first, a run interrupted between the two is completed on the next start without
 * adopting twice.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.Media
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.readText
import kotlinx.serialization.builtins.ListSerializer

/**
 * The older layout of the conversations: a folder each under `<dataDir>/chats`, named by the conversation's id, with its
 * messages in `messages.json` and each attachment's bytes in a file of its own, `files/<refId>`. [migrate] moves them
 * into [store].
 */
class FileStore(private val dataDir: Path, private val store: ConversationStore) {
    /**
     * Resolved on every access, from dataDir.
     */
    private val folder: Path get() = dataDir.resolve("chats")

    /**
     * sourceId is the old folder's name, and targetId is the id the store gave the conversation.
     */
    class Moved(val sourceId: String, val targetId: String)

    class Quarantined(val sourceId: String, val target: Path, val error: Throwable)

    class Skipped(val sourceId: String, val error: Throwable)

    /** What [migrate] did with each conversation of the older layout. */
    class Report(val migrated: List<Moved>, val deleted: List<Moved>, val quarantined: List<Quarantined>, val skipped: List<Skipped>)

    /**
     * Makes each conversation of the older layout a conversation of [store] and deletes its folder; one already made
     * (by a start that stopped before deleting) only has its folder deleted. A folder whose messages cannot be decoded
     * is moved to `<dataDir>/chats-quarantine`; one that cannot be read or deleted is left for the next start.
     */
    fun migrate(): Report {
        val migrated = mutableListOf<Moved>()
        val deleted = mutableListOf<Moved>()
        val quarantined = mutableListOf<Quarantined>()
        val skipped = mutableListOf<Skipped>()
        // Without the old folder there is nothing to migrate, and the report is empty.
        if (!folder.isDirectory()) return Report(migrated, deleted, quarantined, skipped)
        // Store conversations that record a source, keyed by that source, mark folders an earlier
        // run already adopted.
        val adopted = store.list().filter { it.source != null }.associateBy { it.source }
        // Only subfolders are migrated, in name order, so the report's order is the same on every
        // run.
        for (old in folder.listDirectoryEntries().filter { it.isDirectory() }.sortedBy { it.name }) {
            val id = old.name
            try {
                val earlier = adopted[id]
                // The folder was already adopted, so only the deletion an earlier run left undone
                // is carried out.
                if (earlier != null) {
                    delete(old)
                    deleted += Moved(id, earlier.id)
                    continue
                }
                val file = old.resolve("messages.json")
                // A missing or unreadable messages file falls to the outer catch, and the folder
                // is skipped for the next start.
                val text = file.readText()
                val messages = try {
                    ConversationStore.json.decodeFromString(ListSerializer(AiMessage.serializer()), text)
                } catch (e: IllegalArgumentException) {
                    val target = dataDir.resolve("chats-quarantine").resolve(id)
                    Files.createDirectories(target.parent)
                    Files.move(old, target, StandardCopyOption.REPLACE_EXISTING)
                    quarantined += Quarantined(id, target, e)
                    continue
                }
                // Attachments come only from user messages' Media parts, keyed by refId, with the
                // name falling back to the refId. A missing attachment file throws, and the whole
                // folder is skipped.
                val attachments = messages.filterIsInstance<AiMessage.User>().flatMap { it.parts }.filterIsInstance<Media>()
                    .associate { it.refId to Conversation.Attachment(it.contentType, it.name ?: it.refId, Files.readAllBytes(old.resolve("files").resolve(it.refId))) }
                // The creation time is taken from the messages file's last modification, in UTC.
                val created = OffsetDateTime.ofInstant(Files.getLastModifiedTime(file).toInstant(), ZoneOffset.UTC)
                // Adopting before deleting means a failed delete leaves a folder that the next run
                // finds among adopted sources.
                val conversation = store.adopt(id, created, messages, attachments)
                delete(old)
                migrated += Moved(id, conversation.id)
            } catch (e: Exception) {
                skipped += Skipped(id, e)
            }
        }
        return Report(migrated, deleted, quarantined, skipped)
    }

    private fun delete(folder: Path) {
        // Reverse path order deletes children before their parents: a/messages.json and a/files/x
        // go before a/files, which goes before a.
        Files.walk(folder).use { paths -> paths.sorted(Comparator.reverseOrder()).forEach(Files::delete) }
    }
}

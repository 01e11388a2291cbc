/*
 * Keeps one conversation's messages and attachments in memory, guarded by the object's own
 * monitor, and has the store rewrite the whole conversation after every added message or stored
 * attachment. Attachment bytes are copied on the way in and on the way out, so callers cannot
 * change what is kept.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import java.time.OffsetDateTime

/** One conversation of the assistant, which [store] saves after each message and attachment. */
class Conversation internal constructor(
    val id: String,
    val created: OffsetDateTime,
    /** The id that the conversation had in the older layout it was migrated from, if it was. */
    internal val source: String?,
    messages: List<AiMessage>,
    attachments: Map<String, Attachment>,
    private val store: ConversationStore,
) : MessageHistory {
    private val messages = messages.toMutableList()
    /**
     * A LinkedHashMap keeps attachments in the order they were stored, which is the order save
     * writes them.
     */
    private val attachments = LinkedHashMap(attachments)

    internal class Attachment(val contentType: String, val name: String, val bytes: ByteArray)

    @Synchronized
    override fun messages(): List<AiMessage> = messages.toList()

    override fun add(message: AiMessage) {
        synchronized(this) { messages += message }
        // save runs outside this lock; it snapshots the conversation again through messages() and
        // attachments(), each of which takes the lock itself.
        store.save(this)
    }

    override fun store(bytes: ByteArray, contentType: String, name: String): String {
        val refId = store.newId()
        synchronized(this) { attachments[refId] = Attachment(contentType, name, bytes.copyOf()) }
        store.save(this)
        return refId
    }

    /**
     * An unknown refId throws NoSuchElementException rather than answering null.
     */
    override fun read(refId: String): ByteArray =
        synchronized(this) { attachments[refId] }?.bytes?.copyOf() ?: throw NoSuchElementException("the conversation $id holds no attachment $refId")

    @Synchronized
    internal fun attachments(): Map<String, Attachment> = LinkedHashMap(attachments)
}

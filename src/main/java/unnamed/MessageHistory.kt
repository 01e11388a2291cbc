/*
 * Abstracts what a conversation keeps: its messages, and attachment bytes stored apart from them
 * and read back by the id that store answered.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage

/** The messages of a conversation, and the bytes that its attachments refer to by id. */
interface MessageHistory {
    fun messages(): List<AiMessage>

    fun add(message: AiMessage)

    /** Keeps [bytes] and answers the id that a [com.alravia.common_ai.conversation.message.Media] refers to them by. */
    fun store(bytes: ByteArray, contentType: String, name: String): String

    fun read(refId: String): ByteArray
}

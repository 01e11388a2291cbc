package unnamed

import com.alravia.common_ai.conversation.message.Media

/** A pending attachment: a named text with an optional language. */
data class AiPendingAttachment(val name: String, val text: String, private val language: String?) {
    /**
     * Stores the text as UTF-8 bytes in the history; the Media refers to it by the returned id.
     */
    fun toMedia(history : MessageHistory): Media {
        val contentType = MediaTypes.mimeType(language, name)
        val refId = history.store(text.toByteArray(), contentType, name)
        return Media(contentType, name, refId)
    }
}

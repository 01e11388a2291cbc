package unnamed

/** The task that [session] runs for a question: one answer to [conversation], streamed into the chat. */
internal class AiQuestionTask(session: AiSession, conversation: Conversation) : AiAskTask(session, conversation)

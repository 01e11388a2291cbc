/*
 * Renders a conversation into a WebView and routes clicks back through a JavaScript bridge. HTML
 * is queued until the page has loaded, then passed to the page's render function; only the latest
 * queued page survives. update draws either the introduction or the rendered history together with
 * a caller's fragment. reset and finish track whether the current answer ended normally, which
 * update uses to show the tool-round limit. Clicks are accepted only with the nonce of the page
 * drawn last, and reset replaces that nonce.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import java.util.UUID
import javafx.concurrent.Worker
import javafx.scene.web.WebView
import netscape.javascript.JSObject

/**
 * The conversation of [history] shown as HTML in a WebView, or the assistant's introduction while it
 * is empty. A click on an element that carries `data-ai-command` reaches [onCommand] (the command,
 * the element's text, and its message and part indexes, -1 where absent) only when its
 * `data-ai-nonce` is the one of the page drawn last, so no text drawn into the page can issue a
 * command of its own.
 */
class ChatView(
    private val rx: ChatDialogs,
    private val history: () -> MessageHistory?,
    private val streaming: () -> Boolean,
    private val onCommand: (String, String, Int, Int) -> Unit,
) {
    /**
     * All label texts are read once, at construction.
     */
    private val labels = ChatLabels(
        rx.text("aiToolLimit.text"), rx.text("aiToolRunning.text"), rx.text("aiToolInterrupted.text"),
        rx.text("aiToolFailed.text"), rx.text("aiToolSucceeded.text"), rx.text("aiToolCall.text"), rx.text("aiToolResult.text"),
    )
    private val view = WebView().apply { id = "ai-chat" }
    /**
     * The bridge is held in a field for the view's lifetime, so the page always calls the same
     * object.
     */
    private val bridge = Bridge()
    private var nonce = UUID.randomUUID().toString()
    private var finished: MessageHistory? = null
    private var loaded = false
    /**
     * HTML that arrives before the page has loaded; a later show replaces an earlier one, so only
     * the newest page is drawn.
     */
    private var pending: String? = null

    init {
        // On each successful load the bridge is installed into the page's window before any queued
        // HTML is rendered, so commands from that HTML can reach it.
        view.engine.loadWorker.stateProperty().addListener { _, _, state ->
            if (state == Worker.State.SUCCEEDED) {
                (view.engine.executeScript("window") as JSObject).setMember("bridge", bridge)
                loaded = true
                pending?.let(::show)
                pending = null
            }
        }
        // The page is loaded asynchronously; the listener above fires when it is ready.
        view.engine.loadContent(PAGE)
    }

    fun node(): WebView = view

    /** The heading of a block of the model's reasoning. */
    fun reasoningSummary(): String = rx.text("aiReasoning.text")

    /** Readies the view for a new answer, not finished yet, and makes a new nonce. */
    fun reset() {
        // A new nonce makes every command link from earlier pages stale.
        nonce = UUID.randomUUID().toString()
        finished = null
    }

    /** Redraws the conversation, followed by the fragment that [fragment] makes for the nonce. */
    fun update(fragment: (String) -> String) {
        val history = history()
        val messages = history?.messages().orEmpty()
        // An answer that ended unfinished on a round of tool results was stopped by the limit of rounds.
        val limitReached = !streaming() && finished !== history && messages.lastOrNull() is AiMessage.ToolResults
        // An empty or absent history shows the introduction in place of the conversation.
        val html = if (messages.isEmpty()) intro() else
            ChatHtmlRenderer.renderConversation(messages, streaming(), limitReached, reasoningSummary(), labels, nonce)
        show(html + fragment(nonce))
    }

    /** Marks the answer to [history] finished: the model had its last word, no limit stopped it. */
    fun finish(history: MessageHistory) {
        finished = history
    }

    private fun intro(): String = HtmlResponseBuilder.buildResponseHtml(
        rx.text("aiIntro.text"),
        rx.text("aiSuggestions.text"),
        listOf(rx.text("aiSuggestion1.text"), rx.text("aiSuggestion2.text"), rx.text("aiSuggestion3.text")),
        rx.text("aiPrivacyNote.text"),
        rx.text("aiSecure.text"),
        nonce,
    )

    /**
     * Before the load completes, the HTML is only stored and drawn later by the load listener.
     */
    private fun show(html: String) {
        if (!loaded) {
            pending = html
            return
        }
        (view.engine.executeScript("window") as JSObject).call("render", html)
    }

    /** What the page's script calls on a click; public, as the WebView reaches it by reflection. */
    inner class Bridge {
        /**
         * Commands whose nonce does not match are dropped silently. Indexes that do not parse as
         * integers, including empty strings, become -1.
         */
        fun command(command: String, nonce: String, text: String, messageIndex: String, partIndex: String) {
            if (nonce != this@ChatView.nonce) return
            onCommand(command, text, messageIndex.toIntOrNull() ?: -1, partIndex.toIntOrNull() ?: -1)
        }
    }

    private companion object {
        /**
         * The page is read once per class from a resource named chat.html beside this class; if it
         * is missing, the !! throws when the class initialises.
         */
        val PAGE = ChatView::class.java.getResource("chat.html")!!.readText()
    }
}

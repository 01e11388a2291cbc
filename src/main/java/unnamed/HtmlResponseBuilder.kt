package unnamed

import org.apache.commons.text.StringEscapeUtils

/** Builds the HTML fragment of the introduction shown by the assistant. */
object HtmlResponseBuilder {
    /**
     * Builds the introduction HTML: the intro paragraph, a labelled list of
     * suggestions and a closing privacy note with a command link. Every
     * suggestion and the link carry the given [nonce].
     */
    fun buildResponseHtml(
        intro: String,
        suggestionsLabel: String,
        suggestions: List<String>,
        privacyNote: String,
        secureLinkText: String,
        nonce: String
    ): String {
        val html = StringBuilder()
        // Every text argument is escaped with escapeHtml4, so any markup in it shows as literal
        // text.
        html.append("<p class='intro'>").append(escapeHtml(intro)).append("</p>\n")
        // With no suggestions the label paragraph is left out as well.
        if (suggestions.isNotEmpty()) {
            html.append("<p class='suggestions-label'>").append(escapeHtml(suggestionsLabel)).append("</p>\n")
            for (suggestion in suggestions) {
                // Each suggestion becomes an element tagged with the ASK command and the nonce.
                html.append("<div class='suggestion' data-ai-command='ASK' data-ai-nonce='")
                    .append(nonce).append("'>")
                    .append(escapeHtml(suggestion)).append("</div>\n")
            }
        }
        // The privacy note and SECURE link are always written, even when there are no suggestions.
        html.append("<p class='privacy-note'>").append(escapeHtml(privacyNote))
            .append(" <a class='command-link' data-ai-command='SECURE' data-ai-nonce='")
            .append(nonce).append("'>").append(escapeHtml(secureLinkText)).append("</a></p>\n")
        return html.toString()
    }

    private fun escapeHtml(text: String): String = StringEscapeUtils.escapeHtml4(text)
}

/*
 * Turns markdown into HTML for the chat view, with raw HTML escaped, URLs sanitised and every link
 * tagged with the given nonce.
 */
package unnamed

import org.commonmark.node.Link
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.AttributeProvider
import org.commonmark.renderer.html.HtmlRenderer

/**
 * Renders markdown to HTML. Raw HTML in the text is escaped, so a model's answer cannot bring in
 * elements of its own; the links it makes carry the page's nonce, which the chat view's bridge checks.
 */
class MarkdownRenderer {
    /**
     * The parser keeps no per-page state, so one instance serves every render.
     */
    private val parser = Parser.builder().build()

    fun render(markdown: String, nonce: String): String {
        // The renderer is rebuilt on each call because its attribute provider captures that call's
        // nonce.
        val html = HtmlRenderer.builder()
            .escapeHtml(true)
            .sanitizeUrls(true)
            .attributeProviderFactory {
                // Only link nodes get the nonce attribute; every other element is left as
                // rendered.
                AttributeProvider { node, _, attributes -> if (node is Link) attributes["data-ai-nonce"] = nonce }
            }
            .build()
        return html.render(parser.parse(markdown))
    }
}

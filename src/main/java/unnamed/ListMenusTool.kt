package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiListMenusArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiListMenusResult
import java.util.regex.PatternSyntaxException
import javafx.stage.Window

/**
 * Collects the menu bars, the menu buttons and the context menus currently showing in a
 * window, each item carrying the address to hand to ui_invoke_action.
 *
 * A regex, or else a text, narrows the answer to the matching items, flat under their source.
 * The regex wins when both are given. A pattern that does not compile is refused before the
 * window is looked up.
 */
class ListMenusTool(
    private val windowFinder: WindowRegistry,
    private val menuProvider: NodePathBuilder,
    private val filter: (List<MenuPathStep>) -> Unit
) : Tool2<UiListMenusArguments, UiListMenusResult> {

    override val name = "ui_list_menus"

    override val description =
        "Lists a window's menu bars, menu buttons and showing context menus, with each item's " +
                "address: the arguments to copy into ui_invoke_action to fire it; an item that no " +
                "address names alone has none. text or regex answers only the matching items, flat " +
                "under their source, each with its labelPath. An item leaves out enabled and visible " +
                "when true, separator and lazy when false, and children when empty; a source leaves " +
                "out lazy when false"

    override fun respond(arguments: UiListMenusArguments): UiListMenusResult {
        // Compiling comes before the window lookup, so a bad pattern is refused before any window
        // is looked up.
        val regex = arguments.regex?.compileRegex()
        val text = arguments.text
        val window = windowFinder.windowOrFocused(arguments.window)

        val sources = MenuSourceCollector.collectMenuSources(
            window, windowFinder, menuProvider.resolver(), filter
        )

        return UiListMenusResult(
            when {
                // The regex branch is tested first, so it wins when both regex and text are given.
                regex != null ->
                    MenuSourceCollector.filterMenuSources(sources) { matchesRegex(regex, it?.lastOrNull().orEmpty()) }

                text != null ->
                    MenuSourceCollector.filterMenuSources(sources) { containsIgnoreCase(text, it?.lastOrNull().orEmpty()) }

                else -> MenuSourceCollector.mapSourceItems(sources)
            }
        )
    }

    /**
     * Turns the syntax error into a tool failure that quotes the pattern and the parser's message.
     */
    private fun String.compileRegex(): Regex = try {
        Regex(this)
    } catch (e: PatternSyntaxException) {
        throw ToolErrors.failure("the regex \"$this\" of tool \"ui_list_menus\" is not valid: ${e.message}")
    }

    /**
     * An unanchored search, so "Save" also matches "Save As"; use ^ and $ to match a whole name.
     */
    private fun matchesRegex(regex: Regex, accessibleName: String): Boolean =
        regex.containsMatchIn(accessibleName)

    /**
     * Case is ignored, and an empty text matches every item.
     */
    private fun containsIgnoreCase(text: String, accessibleName: String): Boolean =
        accessibleName.contains(text, ignoreCase = true)

    companion object
}

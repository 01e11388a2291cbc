package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/** A name paired with its bounds; its text form is the name alone. */
class NamedBounds(val name: String, val bounds: Bounds) {
    /**
     * Only the name appears in the text form, so two instances with the same name and different
     * bounds print alike.
     */
    override fun toString(): String = name
}

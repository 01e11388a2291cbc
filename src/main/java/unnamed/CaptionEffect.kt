package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle

/** A caption overlay of [style] showing [text], under [title] on a card. */
class CaptionEffect(
    override val id: Long,
    override val opacity: Double,
    val style: CaptionStyle,
    val text: String?,
    val title: String?,
) : InputEvent2

package com.alravia.dbschema.ai.mcp.puppet.menu

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Menu snapshot: its kind, optional id and owner, whether it is lazy, and its [items].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@AiToolModel
data class MenuSourceInfo(
    val kind: MenuSourceKind,
    /** Menu id; null when none is known. */
    val id: String? = null,
    val owner: String? = null,
    /** Only written out when true. */
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val lazy: Boolean = false,
    val items: List<MenuItemInfo>
)

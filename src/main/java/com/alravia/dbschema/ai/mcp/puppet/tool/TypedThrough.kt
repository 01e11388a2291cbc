package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How ui_type_text put the text into a text editor: key by key, or through its model. */
@AiToolModel
@Serializable
enum class TypedThrough { KEYS, MODEL }

package com.alravia.common_ai.tool

import kotlinx.serialization.json.JsonObject

/** A tool as the model is offered it: its name, what it does and its arguments' JSON schema. */
data class AiToolSpec(val name: String, val description: String, val schema: JsonObject)

package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import unnamed.AiToolModel
import unnamed.FailureDetailsSerializer

/**
 * One entry per [FormField]: a success carries the field [path] and the [value] set; a failure
 * carries the [failure] code plus its [failureDetails].
 */
@AiToolModel
@Serializable
data class FilledField(
    val path: String? = null,
    val value: String? = null,
    val failure: String? = null,
    @Serializable(with = FailureDetailsSerializer::class)
    val failureDetails: JsonObject? = null,
)

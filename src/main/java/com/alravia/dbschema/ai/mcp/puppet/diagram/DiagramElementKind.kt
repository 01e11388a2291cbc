/*
 * Lists the kinds of element a diagram holds, each serialized by its entry name.
 */
package com.alravia.dbschema.ai.mcp.puppet.diagram

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

@AiToolModel
@Serializable
enum class DiagramElementKind { TABLE, COLUMN, RELATION, CALLOUT, GROUP, SHAPE }

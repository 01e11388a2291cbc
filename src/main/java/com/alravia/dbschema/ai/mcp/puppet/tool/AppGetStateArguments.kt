/*
 * Empty argument set for reading the application's state; it takes no input.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

@AiToolModel
@Serializable
class AppGetStateArguments

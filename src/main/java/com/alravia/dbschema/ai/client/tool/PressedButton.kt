package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The button the user pressed. */
@AiToolModel
@Serializable
enum class PressedButton { OK, CANCEL }

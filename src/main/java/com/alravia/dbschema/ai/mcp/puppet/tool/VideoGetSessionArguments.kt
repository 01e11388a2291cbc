package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The arguments of video_get_session: none. */
@AiToolModel
@Serializable
class VideoGetSessionArguments

package com.alravia.common_ai.provider

import kotlinx.serialization.Serializable

/** Tokens a request read and wrote, as the service counts them. */
@Serializable
data class AiUsage(val inputTokens: Int, val outputTokens: Int)

package com.alravia.common_ai.conversation.message;

import kotlinx.serialization.Serializable;

import unnamed.ToolResultPartCompanion;

/// Содержимое результата вызова инструмента.
@Serializable
public interface ToolResultPart {
    /**
     * Implemented by Media and Text.
     */
    ToolResultPartCompanion Companion = ToolResultPartCompanion.INSTANCE;
}

package com.alravia.common_ai.conversation.message;

import kotlinx.serialization.Serializable;

import unnamed.ToolResultPartCompanion;

/// Содержимое результата вызова инструмента.
@Serializable
public sealed interface ToolResultPart permits Media, Text {
    /**
     * Sealed to Media and Text; a new result content kind must be added to the permits list.
     */
    ToolResultPartCompanion Companion = ToolResultPartCompanion.INSTANCE;
}

package com.alravia.common_ai.conversation.message;

import kotlinx.serialization.Serializable;

import unnamed.UserPartCompanion;

/// Содержимое сообщения пользователя.
@Serializable
public sealed interface UserPart permits Media, Text {
    /**
     * Sealed to Media and Text; a new user content kind must be added to the permits list.
     */
    UserPartCompanion Companion = UserPartCompanion.INSTANCE;
}

package com.alravia.common_ai.conversation.message;

import kotlinx.serialization.Serializable;

import unnamed.UserPartCompanion;

/// Содержимое сообщения пользователя.
@Serializable
public interface UserPart {
    /**
     * Implemented by Media and Text.
     */
    UserPartCompanion Companion = UserPartCompanion.INSTANCE;
}

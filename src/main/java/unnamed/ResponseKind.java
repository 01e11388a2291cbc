/*
 * Three response kinds: streamed text, a conversation, or nothing. The entries field gives
 * Kotlin's ordered constant list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ResponseKind {
    STREAMED_TEXT,
    CONVERSATION,
    NOTHING;

    private static final EnumEntries<ResponseKind> entries = EnumEntriesKt.enumEntries(ResponseKind.values());
}

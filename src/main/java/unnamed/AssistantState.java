/*
 * Three states for the assistant: not configured, idle, or producing a response. The entries field
 * gives Kotlin's ordered list of constants.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AssistantState {
    UNCONFIGURED,
    IDLE,
    RESPONDING;

    private static final EnumEntries<AssistantState> entries = EnumEntriesKt.enumEntries(AssistantState.values());
}

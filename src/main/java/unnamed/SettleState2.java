/*
 * Three package-private states, WAITING, FAILED and SETTLING, with Kotlin's EnumEntries list in
 * declaration order.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

enum SettleState2 {
    WAITING,
    FAILED,
    SETTLING;

    @NotNull
    private static final EnumEntries<SettleState2> entries = EnumEntriesKt.enumEntries( values() );
}

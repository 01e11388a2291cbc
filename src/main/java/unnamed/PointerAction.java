/*
 * Three pointer actions, with Kotlin's EnumEntries list of the constants in declaration order.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PointerAction {
    CLICK,
    HOVER,
    PASS;

    @NotNull
    private static final EnumEntries<PointerAction> entries = EnumEntriesKt.enumEntries( values() );
}

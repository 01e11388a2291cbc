/*
 * Sealed: RowIndex and RowName are the only row references, and each can describe itself.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public sealed interface RowRef permits RowIndex, RowName {
    @NotNull
    String describe();
}

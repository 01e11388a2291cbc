/*
 * Contract over CursorState: apply takes an enabled flag, and format renders text or returns null.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Formatter {

    public void apply(@NotNull CursorState state, boolean enabled);

    @Nullable
    public String format(@NotNull CursorState state);
}

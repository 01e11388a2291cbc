package unnamed;

import org.jetbrains.annotations.NotNull;

public interface Formatter {

    /**
     * format must return non-null text for any non-null state.
     */
    public void apply(@NotNull CursorState state, boolean enabled);

    @NotNull
    public String format(@NotNull CursorState state);
}

/*
 * Declares one method that waits up to a given Duration and answers with a boolean.
 */
package unnamed;

import java.time.Duration;

import org.jetbrains.annotations.NotNull;

public interface Awaitable {
    boolean awaitEnd( @NotNull Duration timeout );
}

/*
 * Takes bytes to write, waits up to a timeout for a non-null Result, and has a finish step.
 */
package unnamed;

import java.time.Duration;

import org.jetbrains.annotations.NotNull;

public interface Recorder {
    void write( @NotNull byte[] bytes );

    @NotNull
    Result waitFor( @NotNull Duration timeout );

    void finish();
}

package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * Closed set: Completed, NotEncoded or Cancelled, each giving a describe text.
 */
public sealed interface Result permits Completed, NotEncoded, Cancelled {
    @NotNull
    String describe();
}

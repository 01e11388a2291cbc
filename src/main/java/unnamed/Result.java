/*
 * Has one method, describe, which gives a non-null text form of a result.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface Result {
    @NotNull
    String describe();
}

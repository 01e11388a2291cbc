/*
 * Takes a raw Kotlin Function1 callback and returns a non-null Subscription.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface Observable {
    @NotNull
    Subscription subscribe( @NotNull Function1 callback );
}

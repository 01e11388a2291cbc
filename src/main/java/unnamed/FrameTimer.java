/*
 * Calls a callback on each JavaFX animation pulse between start and stop, on the application
 * thread, passing the pulse time in nanoseconds.
 */
package unnamed;

import javafx.animation.AnimationTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FrameTimer extends AnimationTimer {
    final Function1<? super Long, Unit> callback;

    FrameTimer( Function1<? super Long, Unit> callback ) {
        super();
        this.callback = callback;
    }

    @Override
    public void handle( long now ) {
        this.callback.invoke( now );
    }
}

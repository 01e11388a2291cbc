/*
 * Post-layout pulse listener for a Scene that runs its wrapped task once.
 */
package unnamed;

import javafx.scene.Scene;

public final class OnceAfterLayout implements Runnable {
    final Scene scene;
    final Runnable runnable;

    OnceAfterLayout( Scene scene, Runnable runnable ) {
        this.scene = scene;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Removing itself first means later pulses skip it, even if the task throws.
        this.scene.removePostLayoutPulseListener( this );
        this.runnable.run();
    }
}

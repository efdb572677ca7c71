/*
 * One Runnable whose behaviour is picked by type, with up to three untyped arguments cast as each
 * case needs; a wrong argument type surfaces as ClassCastException only when the task runs. Case 1
 * copies a finished future's outcome into a completer. Case 7 unregisters a listener at most once.
 * Case 17 marks the screen flash on and publishes an object through an AtomicReference. Every
 * other type, meant for 18, sets the focus action and completes with it.
 */
package runnables;

import androidx.camera.core.impl.E0_2;

import camera.MeteringAction;
import completer.Completer;
import future.FutureResult;
import internal.FocusMeteringControl;
import internal.ScreenFlashControl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int type;

    public DispatchRunnable(Object first, Object second, Object third, int type) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 1: // (future, completer): passes the outcome on
                // Run as a listener, so get() returns without blocking. An ExecutionException is
                // unwrapped and the completer fails with the original cause; any other exception
                // is passed on as it is.
                try {
                    ((Completer) second).set(((FutureResult) first).get());
                } catch (Exception e) {
                    ((Completer) second).setException(e instanceof ExecutionException ? e.getCause() : e);
                }
                break;
            case 7: // (done, builder, listener)
                // The flag lets the removal run at most once, however often this task runs and
                // whatever else sets the flag first.
                if (((AtomicBoolean) first).compareAndSet(false, true)) {
                    ((E0_2) second).b.callbacks.remove(third);
                }
                break;
            case 17: // (flashControl, reference, completer): the lit screen completes it
                ((ScreenFlashControl) first).flashOn = true;
                ((AtomicReference) second).set(third);
                break;
            default: // 18 (focusControl, completer, action)
                ((FocusMeteringControl) first).currentAction = (MeteringAction) third;
                ((Completer) second).set(third);
        }
    }
}

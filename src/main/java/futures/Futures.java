/*
 * Static future helpers. immediateFuture wraps a value as a succeeded CompletedFuture.
 * nonCancellationPropagating returns a new Completer fed by the source's outcome.
 */
package futures;

import completer.Completer;
import future.FutureResult;
import runnables.DispatchRunnable;
import util.MainExecutors;

public final class Futures {
    public static CompletedFuture immediateFuture(Object value) {
        return new CompletedFuture(0, value);
    }

    public static FutureResult nonCancellationPropagating(FutureResult future) {
        Completer completer = new Completer();
        // The outcome is copied on a main-looper executor by DispatchRunnable case 1. Cancelling
        // the returned Completer completes only that Completer; the source is untouched, and its
        // later result is ignored.
        future.addListener(new DispatchRunnable(future, completer, null, 1), MainExecutors.callbackExecutor());
        return completer;
    }
}

/*
 * Already-finished FutureResult. isDone is always true, listeners run at once on the executor
 * given, and cancel always returns false because nothing is left to cancel.
 * Futures.immediateFuture builds the success case with type 0, and TimeoutResolver builds a type 1
 * failure around a TimeoutException.
 */
package futures;

import future.FutureResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** Already done: type 1 failed with (Throwable) value, any other type succeeded with value. */
public class CompletedFuture implements FutureResult {
    public final int type;
    public final Object value;

    public CompletedFuture(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public Object get() throws Exception {
        if (type == 1) {
            // Type 1 needs value to be a Throwable; anything else throws ClassCastException here.
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public boolean cancel() {
        return false;
    }
}

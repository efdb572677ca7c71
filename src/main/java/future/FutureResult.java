/*
 * Minimal future contract: blocking get, completion check, executor-run listeners and cancel.
 */
package future;

import java.util.concurrent.Executor;

/** get() waits; a failure comes out as ExecutionException. */
public interface FutureResult {
    Object get() throws Exception;

    boolean isDone();

    void addListener(Runnable listener, Executor executor);

    boolean cancel();
}

/*
 * One-shot result holder. complete stores either a value or an error under the object's lock and
 * wakes threads blocked in get. It then runs every listener registered before completion, each on
 * its own executor. Listeners added after completion run immediately on their executor. cancel is
 * just a completion with a CancellationException, so it has no effect after a value or error is
 * already in.
 */
package completer;

import future.FutureResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** A result that someone completes later; the first completion wins. */
public class PendingResult implements FutureResult {
    /**
     * Keyed by Runnable, so adding the same listener twice keeps one entry, with its last
     * executor; LinkedHashMap keeps registration order.
     */
    private final Map<Runnable, Executor> listeners = new LinkedHashMap<>();
    private boolean done;
    private Object value;
    private Throwable error;

    /**
     * Returns true only for the call that completes; every later call returns false and changes
     * nothing.
     */
    protected boolean complete(Object value, Throwable error) {
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.error = error;
            notifyAll();
        }
        // Runs outside the lock, in registration order. No entries can be added now, because done
        // is already true.
        for (Map.Entry<Runnable, Executor> entry : listeners.entrySet()) {
            entry.getValue().execute(entry.getKey());
        }
        return true;
    }

    @Override
    public synchronized Object get() throws Exception {
        // The loop covers spurious wakeups; it exits only after complete has set done and called
        // notifyAll.
        while (!done) {
            wait();
        }
        // The original failure is wrapped, so callers find it as getCause(); a cancel surfaces as
        // ExecutionException caused by CancellationException.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // Checking done and registering under the same lock means a listener either lands in the
        // map before complete reads it or runs directly below, so it is never dropped.
        synchronized (this) {
            if (!done) {
                listeners.put(listener, executor);
                return;
            }
        }
        executor.execute(listener);
    }

    @Override
    public boolean cancel() {
        return complete(null, new CancellationException());
    }
}

/*
 * Races a pending result against a timer. resolve forwards the pending outcome into the completer
 * once it finishes and also schedules a TimeoutException failure after millis. Whichever reaches
 * the completer first decides it, because later completions are ignored. Both paths run on the
 * given TaskExecutor's handler. When used through Tasks.toFuture, the returned string becomes the
 * completer's label.
 */
package futures;

import completer.Completer;
import completer.PendingResult;
import completer.ValueProvider;
import executor.TaskExecutor;
import runnables.DispatchRunnable;

import java.util.concurrent.TimeoutException;

public class TimeoutResolver implements ValueProvider {
    public final PendingResult pending;
    public final TaskExecutor executor;
    public final long millis;

    public TimeoutResolver(PendingResult pending, TaskExecutor executor, long millis, int type) {
        this.pending = pending;
        this.executor = executor;
        this.millis = millis;
    }

    @Override
    public Object resolve(Completer completer) {
        pending.addListener(new DispatchRunnable(pending, completer, null, 1), executor);
        TimeoutException timeout = new TimeoutException("Timed out after " + millis + " ms");
        // With millis 3000, completing pending at 2999 ms yields its value; otherwise the
        // completer fails with TimeoutException at 3000 ms. The timer is never removed; it simply
        // loses the race.
        executor.schedule(new DispatchRunnable(new CompletedFuture(1, timeout), completer, null, 1), millis);
        return "TimeoutResolver[" + millis + " ms]";
    }
}

/*
 * Executor backed by an Android Handler. execute posts the task to the handler's looper, and
 * schedule posts it after a delay in milliseconds; neither runs the task inline.
 */
package executor;

import android.os.Handler;

import java.util.concurrent.Executor;

public class TaskExecutor implements Executor {
    public final Handler handler;

    public TaskExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    public void schedule(Runnable runnable, long millis) {
        handler.postDelayed(runnable, millis);
    }
}

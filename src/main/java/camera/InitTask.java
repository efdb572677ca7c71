/*
 * Runnable that finishes runtime start-up. It stores the application context of the given context
 * on the shared CameraRuntime, logs the attempt number and the milliseconds elapsed since
 * startMillis, then completes the Completer with null so that anyone waiting on it resumes. The
 * elapsed time is measured with SystemClock.elapsedRealtime(), so startMillis must come from that
 * same clock.
 */
package camera;

import android.content.Context;
import android.os.SystemClock;

import completer.Completer;
import logging.Logger;

import java.util.concurrent.Executor;

public class InitTask implements Runnable {
    public final CameraRuntime runtime;
    public final Context context;
    public final int attempt;
    public final Completer completer;
    public final long startMillis;

    public InitTask(CameraRuntime runtime, Context context, Executor executor, int attempt, Completer completer, long startMillis) {
        this.runtime = runtime;
        this.context = context;
        this.attempt = attempt;
        this.completer = completer;
        this.startMillis = startMillis;
    }

    @Override
    public void run() {
        // Taking getApplicationContext() means the runtime holds the application-wide context even
        // when it is handed a wrapper.
        runtime.context = context.getApplicationContext();
        Logger.debug("CameraRuntime", "Initialized in attempt " + attempt + " after "
                + (SystemClock.elapsedRealtime() - startMillis) + " ms");
        // Completing last means that by the time waiters resume, runtime.context is already set.
        completer.set(null);
    }
}

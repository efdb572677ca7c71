/*
 * Factories for main-looper executors. Each call builds a fresh TaskExecutor over a new Handler,
 * and callbackExecutor returns the same kind of executor typed as Executor.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import executor.TaskExecutor;

import java.util.concurrent.Executor;

public final class MainExecutors {
    public static Executor callbackExecutor() {
        return taskExecutor();
    }

    public static TaskExecutor taskExecutor() {
        return new TaskExecutor(new Handler(Looper.getMainLooper()));
    }
}

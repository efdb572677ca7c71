/*
 * Static wrapper that sends debug messages to Android's Log.d.
 */
package logging;

import android.util.Log;

public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

/*
 * Mutable holder for an executor and a context; InitTask fills in context.
 */
package camera;

import android.content.Context;

import java.util.concurrent.Executor;

public class CameraRuntime {
    public Executor executor;
    public Context context;
}

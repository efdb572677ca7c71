/*
 * Describes a wanted surface by camera info and resolution. provideSurface stores the supplied
 * surface in the mutable surface field, which stays null until a provider answers the request.
 */
package camera;

import android.util.Size;
import android.view.Surface;

import processing.SurfaceResultCallback;

import java.util.concurrent.Executor;

public class PendingSurface {
    public final CameraInfo camera;
    public final Size resolution;
    public Surface surface;

    public PendingSurface(CameraInfo camera, Size resolution) {
        this.camera = camera;
        this.resolution = resolution;
    }

    public void provideSurface(Surface surface, Executor executor, SurfaceResultCallback callback) {
        this.surface = surface;
    }
}

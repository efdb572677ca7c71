/*
 * Receives each PendingSurface that needs a surface to be supplied.
 */
package camera;

public interface SurfaceProvider {
    void onSurfaceRequested(PendingSurface request);
}

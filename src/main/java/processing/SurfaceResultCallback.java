/*
 * Callback tagged with an int type and the object it serves.
 */
package processing;

public class SurfaceResultCallback {
    public final int type;
    public final Object target;

    public SurfaceResultCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}

/*
 * Holds one immutable flag, set at construction and read through hasTransform().
 */
package camera;

public class CameraInfo {
    private final boolean hasTransform;

    public CameraInfo(boolean hasTransform) {
        this.hasTransform = hasTransform;
    }

    public boolean hasTransform() {
        return hasTransform;
    }
}

/*
 * Mutable flag saying whether an update carries a camera transform.
 */
package camera;

public class TransformInfo {
    public boolean hasCameraTransform;
}

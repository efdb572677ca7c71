/*
 * Receives TransformInfo updates, one call per change reported.
 */
package camera;

public interface TransformationListener {
    void onTransformationUpdate(TransformInfo info);
}

/*
 * Single-method readiness hook, small enough to pass as a lambda.
 */
package camera;

public interface SessionCallback {
    void notifyReady();
}

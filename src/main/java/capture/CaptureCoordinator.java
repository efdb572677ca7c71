/*
 * Reaches its use case through owner, a ValueHolder.
 */
package capture;

import camera.ValueHolder;

public class CaptureCoordinator {
    public ValueHolder owner;
}

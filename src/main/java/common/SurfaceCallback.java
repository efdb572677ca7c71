/*
 * Surface producer callback tagged with an int type and the object it serves.
 */
package common;

import io.flutter.view.TextureRegistry;

public class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int type;
    public final Object target;

    public SurfaceCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}

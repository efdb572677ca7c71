/* Stand-in for the camera library's class of this name: a capture config with options, tags and callbacks. */
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

public class S_2 {
    public static final e_2 i = new e_2("captureConfig.rotation");
    public static final e_2 j = new e_2("captureConfig.jpegQuality");

    public final w0_2 b = new w0_2();
    public final s0_2 g = new s0_2();
    public final List<Object> callbacks = new ArrayList<>();

    public void b(Object callback) {
        callbacks.add(callback);
    }
}

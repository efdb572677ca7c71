/* Stand-in for the camera library's class of this name: a tag bundle. */
package androidx.camera.core.impl;

import java.util.HashMap;
import java.util.Map;

public class s0_2 {
    public final Map<String, Object> a = new HashMap<>();
}

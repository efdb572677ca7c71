/* Stand-in for the camera library's class of this name: a config: options and their values. */
package androidx.camera.core.impl;

import java.util.HashMap;
import java.util.Map;

public class w0_2 {
    public final Map<e_2, Object> a = new HashMap<>();

    public Object h(e_2 option) {
        if (!a.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option.name);
        }
        return a.get(option);
    }
}

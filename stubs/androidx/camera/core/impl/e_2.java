/* Stand-in for the camera library's class of this name: a config option, known by its name. */
package androidx.camera.core.impl;

public final class e_2 {
    public final String name;

    public e_2(String name) {
        this.name = name;
    }
}

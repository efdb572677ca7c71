/* Stand-in for the camera library's class of this name: thrown when a surface is closed. */
package androidx.camera.core.impl;

public class Z_2 extends Exception {
    public final a0_2 surface;

    public Z_2(String message, a0_2 surface) {
        super(message);
        this.surface = surface;
    }
}

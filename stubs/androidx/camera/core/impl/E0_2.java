/* Stand-in for the camera library's class of this name: a session config builder with its capture config. */
package androidx.camera.core.impl;

public class E0_2 {
    public final S_2 b = new S_2();
}

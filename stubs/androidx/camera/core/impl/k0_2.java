/* Stand-in for the camera library's class of this name: an observer of reports. */
package androidx.camera.core.impl;

public interface k0_2 {
    void a(l0_2 report);
}

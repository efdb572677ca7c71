/* Stand-in for the camera library's class of this name: a report an observer receives. */
package androidx.camera.core.impl;

public interface l0_2 {
}

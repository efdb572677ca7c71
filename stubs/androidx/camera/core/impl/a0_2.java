/* Stand-in for the camera library's class of this name: a surface the camera draws into. */
package androidx.camera.core.impl;

public class a0_2 {
}

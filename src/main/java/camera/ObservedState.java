/*
 * Empty type implementing l0_2, so it can go wherever l0_2 is expected.
 */
package camera;

import androidx.camera.core.impl.l0_2;

public class ObservedState implements l0_2 {
}

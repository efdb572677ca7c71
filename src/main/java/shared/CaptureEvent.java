/*
 * Immutable capture result: output format, JPEG quality and rotation. It implements l0_2, so it
 * can go wherever l0_2 is expected.
 */
package shared;

import androidx.camera.core.impl.l0_2;

import imaging.OutputFormat;

public class CaptureEvent implements l0_2 {
    public final OutputFormat format;
    public final int jpegQuality;
    public final int rotation;

    public CaptureEvent(OutputFormat format, int jpegQuality, int rotation) {
        this.format = format;
        this.jpegQuality = jpegQuality;
        this.rotation = rotation;
    }
}

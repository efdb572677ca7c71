/*
 * Holds processing settings for captures. takePicture stamps each CaptureEvent with the format
 * saved at the last reconfigure, not the current outputFormat. For example, setting outputFormat
 * to YUV without calling reconfigure still yields DEFAULT captures.
 */
package processing;

import imaging.OutputFormat;
import shared.CaptureEvent;

public class ImageProcessor {
    public boolean state;
    public Object input;
    public OutputFormat outputFormat = OutputFormat.DEFAULT;
    public Object options;
    private OutputFormat configuredFormat = OutputFormat.DEFAULT;

    public void reconfigure(Object options) {
        configuredFormat = outputFormat;
    }

    public CaptureEvent takePicture(int jpegQuality, int rotation) {
        return new CaptureEvent(configuredFormat, jpegQuality, rotation);
    }
}

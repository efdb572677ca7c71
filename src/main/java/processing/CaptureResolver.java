/*
 * ValueProvider that takes a picture synchronously. resolve asks the handle's processor for a
 * capture with the stored JPEG quality and rotation, completes the completer with the result at
 * once, and returns "takePicture" as the label. An exception thrown by takePicture leaves resolve;
 * Tasks.toFuture then fails the completer with it.
 */
package processing;

import completer.Completer;
import completer.ValueProvider;

public class CaptureResolver implements ValueProvider {
    public final ProcessorHandle handle;
    public final int jpegQuality;
    public final int rotation;

    public CaptureResolver(ProcessorHandle handle, int jpegQuality, int rotation) {
        this.handle = handle;
        this.jpegQuality = jpegQuality;
        this.rotation = rotation;
    }

    @Override
    public Object resolve(Completer completer) {
        completer.set(handle.processor.takePicture(jpegQuality, rotation));
        return "takePicture";
    }
}

/*
 * Wraps one ImageProcessor, reached through the processor field.
 */
package processing;

public class ProcessorHandle {
    public final ImageProcessor processor;

    public ProcessorHandle(ImageProcessor processor) {
        this.processor = processor;
    }
}

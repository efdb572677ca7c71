/*
 * Accepts FrameRequests one at a time through submit.
 */
package messaging;

public interface FrameSink {
    void submit(FrameRequest request);
}

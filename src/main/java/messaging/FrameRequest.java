/*
 * Empty request type handed to a FrameSink.
 */
package messaging;

public class FrameRequest {
}

/*
 * Empty session type with no state or behaviour of its own.
 */
package internal;

public class SyncCaptureSession {
}

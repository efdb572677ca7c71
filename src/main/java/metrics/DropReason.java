/*
 * Drop reasons; EventStore records each one's name() as text.
 */
package metrics;

public enum DropReason {
    INVALID_PAYLOD
}

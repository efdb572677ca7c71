/*
 * Pairs the event store with a second EventStore used for metrics; the constructor accepts null
 * for either.
 */
package upload;

import eventstore.EventStore;

public class EventUploader {
    public final EventStore eventStore;
    public final EventStore metricsRecorder;

    public EventUploader(EventStore eventStore, EventStore metricsRecorder) {
        this.eventStore = eventStore;
        this.metricsRecorder = metricsRecorder;
    }
}

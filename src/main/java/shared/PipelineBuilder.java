/*
 * Mutable builder for TransportTarget. build snapshots the current backendName, priority and
 * extras, so changes made afterwards don't affect targets already built.
 */
package shared;

import events.EventPriority;
import transport.TransportTarget;

public class PipelineBuilder {
    public String backendName;
    public EventPriority priority;
    public String extras;
    public Object node;

    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    public TransportTarget build() {
        return new TransportTarget(backendName, priority, extras);
    }
}

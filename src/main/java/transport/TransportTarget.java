/*
 * Immutable backend name, priority and extras that EventStore matches rows against. builder()
 * returns an empty PipelineBuilder whose build() makes a TransportTarget.
 */
package transport;

import events.EventPriority;
import shared.PipelineBuilder;

public class TransportTarget {
    public final String backendName;
    public final EventPriority priority;
    public final String extras;

    public TransportTarget(String backendName, EventPriority priority, String extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static PipelineBuilder builder() {
        return new PipelineBuilder();
    }
}

/*
 * Loaded event: its database row id, the target it was loaded for, and its record. toIdList reads
 * the id.
 */
package eventstore;

import internal.EventRecord;
import transport.TransportTarget;

public class PersistedEvent {
    public final long id;
    public final TransportTarget target;
    public final EventRecord event;

    public PersistedEvent(long id, TransportTarget target, EventRecord event) {
        this.id = id;
        this.target = target;
        this.event = event;
    }
}

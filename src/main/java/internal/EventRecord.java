/*
 * Event payload plus a metadata map. toBuilder starts a builder from this record, and that builder
 * copies the map.
 */
package internal;

import java.util.Map;

public class EventRecord {
    public final String payload;
    public final Map<String, String> metadata;

    public EventRecord(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public EventRecordBuilder toBuilder() {
        return new EventRecordBuilder(payload, metadata);
    }
}

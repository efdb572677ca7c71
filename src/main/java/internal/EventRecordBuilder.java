/*
 * Builder that copies its starting metadata into its own HashMap, so addMetadata never changes the
 * source record's map. build wraps that map without copying it again.
 */
package internal;

import java.util.HashMap;
import java.util.Map;

public class EventRecordBuilder {
    private final String payload;
    private final Map<String, String> metadata;

    public EventRecordBuilder(String payload, Map<String, String> metadata) {
        this.payload = payload;
        // A null map throws NullPointerException here.
        this.metadata = new HashMap<>(metadata);
    }

    public void addMetadata(String name, String value) {
        metadata.put(name, value);
    }

    public EventRecord build() {
        // Every built record shares this builder's map, so later addMetadata calls also show up in
        // records already built.
        return new EventRecord(payload, metadata);
    }
}

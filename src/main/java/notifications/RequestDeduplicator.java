/*
 * Tracks pending requests in a KeyedStore keyed by string.
 */
package notifications;

import collection.KeyedStore;

public class RequestDeduplicator {
    public final KeyedStore pendingRequests = new KeyedStore();
}

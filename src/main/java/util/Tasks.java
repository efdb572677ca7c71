/*
 * toFuture creates a Completer, lets the provider wire it, and keeps the provider's return value
 * as the label.
 */
package util;

import completer.Completer;
import completer.ValueProvider;

public final class Tasks {
    public static Completer toFuture(ValueProvider provider) {
        Completer completer = new Completer();
        try {
            completer.label = provider.resolve(completer);
        } catch (Exception e) {
            // If the provider throws, the completer fails with that exception and the label stays
            // null.
            completer.setException(e);
        }
        return completer;
    }
}

/*
 * Wires a Completer and returns a label, which Tasks.toFuture stores.
 */
package completer;

public interface ValueProvider {
    Object resolve(Completer completer);
}

/*
 * Mutable flag saying whether a call is active.
 */
package state;

public class CallState {
    public boolean active;
}

/*
 * EventStore stores the ordinal, so DEFAULT is 0, VERY_LOW 1, HIGHEST 2; reordering changes stored
 * values.
 */
package events;

public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}

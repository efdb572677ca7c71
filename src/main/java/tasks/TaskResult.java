/*
 * Empty result type passed to continuations and completion listeners.
 */
package tasks;

public class TaskResult {
}

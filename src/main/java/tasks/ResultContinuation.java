/*
 * Maps a finished TaskResult to the next value in a chain.
 */
package tasks;

public interface ResultContinuation {
    Object then(TaskResult result);
}

/*
 * Called once with the TaskResult when a task completes.
 */
package tasks;

public interface CompletionListener {
    void onComplete(TaskResult result);
}

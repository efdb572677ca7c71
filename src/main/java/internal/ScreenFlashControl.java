/*
 * Mutable screen flash state: a TaskExecutor and whether the flash is on.
 */
package internal;

import executor.TaskExecutor;

public class ScreenFlashControl {
    public TaskExecutor executor;
    public boolean flashOn;
}

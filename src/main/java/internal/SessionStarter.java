/*
 * Session start in two steps: prepare, then start, which returns a future.
 */
package internal;

import future.FutureResult;

public interface SessionStarter {
    void prepare();

    FutureResult start();
}

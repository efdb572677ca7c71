/*
 * Work returning one result, run by whatever guards it.
 */
package synchronization;

public interface GuardedWork {
    Object execute();
}

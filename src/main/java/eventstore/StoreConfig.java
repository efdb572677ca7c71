/*
 * Mutable settings holder with a single loadBatchSize value.
 */
package eventstore;

public class StoreConfig {
    public int loadBatchSize;
}

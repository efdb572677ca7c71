/*
 * Maps an input object to a FutureResult produced asynchronously.
 */
package futures;

import future.FutureResult;

public interface AsyncTransform {
    FutureResult apply(Object obj);
}

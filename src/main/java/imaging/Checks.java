/*
 * Precondition helpers that throw without a message: checkState when actual differs from expected,
 * and checkNotNull on null.
 */
package imaging;

public final class Checks {
    public static void checkState(boolean actual, boolean expected) {
        if (actual != expected) {
            throw new IllegalStateException();
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}

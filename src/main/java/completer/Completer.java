/*
 * PendingResult that callers complete from outside. set and setException both go through complete,
 * so once either has run, later calls do nothing; label only appears in toString.
 */
package completer;

public class Completer extends PendingResult {
    public Object label;

    public void set(Object value) {
        complete(value, null);
    }

    public void setException(Throwable error) {
        complete(null, error);
    }

    @Override
    public String toString() {
        return "Completer[" + label + "]";
    }
}

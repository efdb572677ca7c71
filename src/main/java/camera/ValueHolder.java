/*
 * Mutable box for one untyped value, null until set.
 */
package camera;

public class ValueHolder {
    public Object value;
}

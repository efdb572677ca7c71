/*
 * Carries an int type chosen at construction, nothing else.
 */
package shared;

public class ComponentHolder {
    public final int type;

    public ComponentHolder(int type) {
        this.type = type;
    }
}

/*
 * Empty marker type; FocusMeteringControl keeps the current one.
 */
package camera;

public class MeteringAction {
}

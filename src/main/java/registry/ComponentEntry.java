/*
 * Holds the factory for one registered component.
 */
package registry;

public class ComponentEntry {
    public InstanceFactory factory;
}

/*
 * Creates an instance, looking up dependencies in the ServiceLocator.
 */
package registry;

import components.ServiceLocator;

public interface InstanceFactory {
    Object create(ServiceLocator serviceLocator);
}

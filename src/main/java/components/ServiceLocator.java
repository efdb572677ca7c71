/*
 * Map from class to instance; get returns null for unregistered types.
 */
package components;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    public final Map<Class, Object> instances = new HashMap<>();

    public Object get(Class type) {
        return instances.get(type);
    }
}

/*
 * String-keyed HashMap with no added behaviour; any key works.
 */
package collection;

import java.util.HashMap;

public class KeyedStore extends HashMap<String, Object> {
}

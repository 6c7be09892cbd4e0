package collection;

import java.util.HashMap;

/**
 * Stand-in for the support library's compact map; a plain hash map.
 */
public class CompactMap<K, V> extends HashMap<K, V> {
}

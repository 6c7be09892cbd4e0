package collections;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the language runtime's map helpers.
 */
public final class Maps {

    private Maps() {
    }

    public static LinkedHashMap copyToMutable(Map map) {
        return new LinkedHashMap(map);
    }
}

package state;

import java.util.HashMap;

/**
 * Stand-in for a library's saved-state holder.
 */
public class StateStore {
    public final HashMap<String, Object> values = new HashMap<>();
}

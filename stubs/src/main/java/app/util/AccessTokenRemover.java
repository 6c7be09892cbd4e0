package app.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the social SDK's store of pending ids: a confirmed
 * deletion removes the id.
 */
public final class AccessTokenRemover {
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private AccessTokenRemover() {
    }

    public static void remove(String id) {
        PENDING.remove(id);
    }
}

package app.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the social-login SDK's cache of event names already validated. Guarded by
 * synchronizing on the set.
 */
public final class IdentifierCache {

    public static final Set<String> knownIdentifiers = new HashSet<>();

    private IdentifierCache() {
    }
}

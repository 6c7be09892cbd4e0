package app.vaccine;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a bundled library's map of named entries: just the map
 * that ActionHelper's kind 17 copies.
 */
public class EntryMap {
    public final Map entries = new HashMap();
}

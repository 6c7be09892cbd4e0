/*
 * Stateless static helpers for building error texts, checking setting values and joining request
 * URLs.
 */
package jp.valradex.api.internal.util;

/**
 * Small helpers for messages, settings and URLs.
 */
public final class WMUtility {

    private WMUtility() {
    }

    /** Fills the %s of a message. */
    public static String makeMessage(String format, String... args) {
        // The cast spreads the strings as the varargs array, so each string fills one %s in turn.
        return String.format(format, (Object[]) args);
    }

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Joins a base URL and a relative path with one "/". */
    public static String concatPath(String base, String path) {
        // Only one slash is removed on each side: "h/api/" and "/v1" give "h/api/v1", but "h//"
        // and "v1" give "h//v1".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + "/" + path;
    }
}

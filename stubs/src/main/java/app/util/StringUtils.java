package app.util;

/**
 * Stand-in for the language runtime's string helper.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}

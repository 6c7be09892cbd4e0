package strings;

/**
 * Stand-in for the language runtime's text search.
 */
public final class StringMatcher {

    private StringMatcher() {
    }

    /** Whether text contains part. */
    public static boolean matches(String text, String part) {
        return text.contains(part);
    }
}

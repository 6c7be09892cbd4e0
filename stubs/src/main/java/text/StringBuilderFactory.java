package text;

/**
 * Stand-in for the language runtime's string-builder helper (renamed by the shrinker).
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}

/*
 * Holds one static helper that appends two strings to the caller's builder, which is changed in
 * place.
 */
package app.text;

/**
 * String concatenation helper.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Appends the two strings to the builder and returns its text. */
    public static String concat(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }
}

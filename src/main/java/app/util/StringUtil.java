package app.util;

/**
 * String concatenation helper.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}

/*
 * Joins strings and maps a numeric reason to its OAuth error text. reasonCodes is only a holder,
 * and nothing in this class fills it.
 */
package util;

/**
 * String helpers of the app: concatenation, and the OAuth error reason codes that an
 * authorization result is matched against.
 */
public final class StringHelper {

    /** Reason codes (1 to 9), filled on first use by the caller. */
    public static int[] reasonCodes;

    private static final String[] REASONS = {"invalid_request", "unauthorized_client", "access_denied",
            "unsupported_response_type", "invalid_scope", "server_error", "temporarily_unavailable",
            "invalid_client", "invalid_grant"};

    private StringHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends the number and the text to the builder and returns its text. */
    public static String concat(StringBuilder builder, int number, String text) {
        // The builder is changed in place, so after the call it still holds the appended number
        // and text.
        return builder.append(number).append(text).toString();
    }

    /** The OAuth error text of a reason code, or null for an unknown code. */
    public static String oauthError(int reason) {
        // Reason 1 gives "invalid_request" and reason 9 gives "invalid_grant". Zero, negatives and
        // 10 or more give null.
        return reason >= 1 && reason <= REASONS.length ? REASONS[reason - 1] : null;
    }
}

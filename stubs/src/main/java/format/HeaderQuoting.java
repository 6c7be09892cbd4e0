package format;

/**
 * Stand-in for the HTTP client's quoting of multipart header values:
 * the value in double quotes, with line breaks and quotes percent-encoded.
 */
public final class HeaderQuoting {

    private HeaderQuoting() {
    }

    public static void appendQuoted(StringBuilder sb, String value) {
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\n') {
                sb.append("%0A");
            } else if (c == '\r') {
                sb.append("%0D");
            } else if (c == '"') {
                sb.append("%22");
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}

package app.net;

import java.util.regex.Pattern;

/**
 * Stand-in for the HTTP client library's media type. The parser lives
 * in ScheduleManager.parseMediaType; this holds its patterns and result.
 */
public final class ContentType {

    private static final String TOKEN = "([!#$%&'*+.^_`|~0-9A-Za-z-]+)";

    /** Group 1 the type, group 2 the subtype. */
    public static final Pattern TYPE_SUBTYPE = Pattern.compile(TOKEN + "/" + TOKEN);
    /** The same pattern under the name that the backup upload reads. */
    public static final Pattern PATTERN = TYPE_SUBTYPE;
    /**
     * One ";"-led parameter: group 1 the name (absent for an empty parameter), group 2 a token
     * value, group 3 a quoted value without its quotes.
     */
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|\"([^\"]*)\"))?");

    public final String mediaType;
    public final String type;
    /** Alternating names and values. */
    public final String[] parameters;

    public ContentType(String mediaType, String type, String[] parameters) {
        this.mediaType = mediaType;
        this.type = type;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}

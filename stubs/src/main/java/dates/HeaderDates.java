package dates;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the HTTP client's date formats: the standard HTTP date,
 * and older forms tried when it does not match.
 */
public final class HeaderDates {
    public static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

    public static final ThreadLocal<DateFormat> threadFormat = ThreadLocal.withInitial(() -> {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setLenient(false);
        format.setTimeZone(gmtZone);
        return format;
    });

    /**
     * These are five fallback patterns, fewer than the HTTP client's own list.
     */
    public static final String[] formats = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy", "EEE, dd-MMM-yyyy HH:mm:ss z", "EEE, dd MMM yy HH:mm:ss z"};

    public static final DateFormat[] cachedFormats = new DateFormat[formats.length];

    private HeaderDates() {
    }
}

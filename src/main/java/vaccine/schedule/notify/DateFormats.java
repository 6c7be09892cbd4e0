/*
 * Holds shared Japanese-locale date formatters and small Calendar helpers for truncating,
 * comparing, parsing and formatting dates. The formatters are built once in the static initializer
 * and reused by callers. SimpleDateFormat keeps mutable state and isn't synchronized, so using a
 * shared instance from several threads at once needs outside coordination.
 */
package vaccine.schedule.notify;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class DateFormats {
    public static final SimpleDateFormat yearMonthFormat;
    public static final SimpleDateFormat yearMonthDayFormat;
    public static final SimpleDateFormat slashYearMonthFormat;
    public static final SimpleDateFormat slashDateFormat;
    public static final SimpleDateFormat slashDateTimeFormat;
    public static final SimpleDateFormat compactDateFormat;

    static {
        // Every shared formatter uses the Japanese locale regardless of the device's default.
        Locale locale = Locale.JAPANESE;
        new SimpleDateFormat("yyyy\u5e74", locale);
        yearMonthFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708", locale);
        yearMonthDayFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", locale);
        new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH", locale);
        new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm", locale);
        new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss", locale);
        new SimpleDateFormat("MM\u6708dd\u65e5", locale);
        new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm", locale);
        new SimpleDateFormat("HH:mm", locale);
        slashYearMonthFormat = new SimpleDateFormat("yyyy/MM", locale);
        slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", locale);
        slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);
        compactDateFormat = new SimpleDateFormat("yyyyMMdd", locale);
    }

    // Clears every field finer than the given level (0 keeps the year ... 5 keeps the second).
    public static void truncateCalendar(Calendar calendar, int detailLevel) {
        switch (detailLevel) {
            case 0:
                calendar.clear(Calendar.MONTH);
                calendar.clear(Calendar.DAY_OF_MONTH);
                // The hour is set to 0 rather than cleared, because clearing HOUR_OF_DAY alone can
                // let the hour be recomputed from HOUR and AM_PM.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                break;
            case 1:
                calendar.clear(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                break;
            case 2:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                break;
            // Example: at 14:35:12.500, level 3 yields 14:00:00.000 and level 4 yields
            // 14:35:00.000.
            case 3:
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                break;
            case 4:
                calendar.clear(Calendar.SECOND);
                break;
            case 5:
                break;
            // Levels outside 0 to 5 leave the calendar untouched, milliseconds included; every
            // valid level, 5 too, drops milliseconds.
            default:
                return;
        }
        calendar.clear(Calendar.MILLISECOND);
    }

    /**
     * Compares year, month and day as each calendar reports them in its own time zone; time of day
     * is ignored.
     */
    public static Boolean isSameDay(Calendar calendar, Calendar other) {
        return Boolean.valueOf(calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == other.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH));
    }

    public static Boolean isSameMonth(Calendar calendar, Calendar other) {
        return Boolean.valueOf(calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == other.get(Calendar.MONTH));
    }

    public static Calendar parseDate(String dateStr, SimpleDateFormat formatter) {
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing throws, the exception is swallowed and the current-time calendar comes
            // back with its month field cleared instead of a parsed date.
            cal.clear(Calendar.MONTH);
            cal.setTime(formatter.parse(dateStr));
        } catch (Exception ignore) {
        }
        return cal;
    }

    public static Calendar createTruncatedCalendar(int detailLevel) {
        Calendar cal = Calendar.getInstance();
        truncateCalendar(cal, detailLevel);
        return cal;
    }

    public static String formatDate(Calendar date, String pattern) {
        // Builds a new formatter on every call using the default locale, unlike the shared
        // Japanese-locale fields.
        return new SimpleDateFormat(pattern).format(date.getTime());
    }

    public static String formatDateWith(Calendar date, SimpleDateFormat formatter) {
        return formatter.format(date.getTime());
    }
}

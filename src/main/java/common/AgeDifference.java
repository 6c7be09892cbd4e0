/*
 * The constructor computes the full months between two Calendars once and splits them into
 * immutable years and months.
 */
package common;

import java.util.Calendar;

/**
 * Whole years and months from one date to another, as an age: a month counts once its day of the
 * month is reached.
 */
public final class AgeDifference {

    public final int years;
    public final int months;

    public AgeDifference(Calendar from, Calendar to) {
        int total = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        // Take day 15 of one month to day 10 of the month fifteen months later: 15 months, minus 1
        // since 10 < 15, gives 14, which is 1 year 2 months.
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            total--;
        }
        // floorDiv and floorMod keep months in 0 to 11 when to precedes from; a total of -1 gives
        // -1 years and 11 months.
        years = Math.floorDiv(total, 12);
        months = Math.floorMod(total, 12);
    }

    /** For example "1歳3か月". */
    public String format() {
        return years + "歳" + months + "か月";
    }
}

/*
 * Turns one schedule entry's rules into dates. adjustBounds chooses a start and an end, taken from
 * adjustRule when its type is above 1 and otherwise from validityRule, through computeStart,
 * computeEnd and calendarField. It then clamps them and stores them in the public start and end
 * fields. RuleSet.resolveDate and RuleSet.hasMatchingRule read those fields later, so adjustBounds
 * has to run before them. getStatus maps type and kind to the status that hasMatchingRule switches
 * on.
 */
package app.schedule.model;

import java.io.Serializable;
import java.util.Calendar;
import vaccine.schedule.notify.DateFormats;

/**
 * 日期规则
 */
public final class DateRule implements Serializable, Cloneable {

    public String code;
    public int type;
    public int kind;
    public int makerIndex;
    public String title;
    public int vaccinationIndex;
    /** 父接种项目 */
    public String parentCode;
    /** 指定日期 */
    public String fixedDate;
    /**
     * Cache written by RuleSet.resolveDate; once non-null it is returned without recomputing.
     */
    public Calendar resolvedDate;

    /** 起始时间规则 */
    public PreciseDateTime startRule;
    /** 时间窗口规则 */
    public Period validityRule;
    /** 微调规则，优先于 validityRule */
    public DateFields adjustRule;

    /**
     * 计算结束时间
     */
    public static Calendar computeEnd(int unitType, int amount, Calendar ref, int refOffset) {
        // Unit types 5, 6 and 7 ignore ref and give a fixed day in year amount + 1, e.g. type 5
        // with amount 10 gives 31 July of year 11. Other types add amount units to a copy of ref,
        // leaving ref unchanged, or give null for a null ref.
        Calendar end;
        switch (unitType) {
            case 5:
                // 固定为 (amount + 1)/07/31
                end = DateFormats.parseDate(String.format("%d/07/31", amount + 1), DateFormats.slashDateFormat);
                break;
            case 6:
            case 7:
                // 固定为 (amount + 1)/04/30
                end = DateFormats.parseDate(String.format("%d/04/30", amount + 1), DateFormats.slashDateFormat);
                break;
            default:
                if (ref != null) {
                    end = (Calendar) ref.clone();
                    end.add(calendarField(unitType), amount);
                } else
                    end = null;
                break;
        }
        if (end != null) {
            // refOffset shifts the end by days, fixed-year ends included.
            end.add(Calendar.DATE, refOffset);
        }
        return end;
    }

    /**
     * 计算开始时间
     */
    public static Calendar computeStart(int unitType, int amount, Calendar ref, int refOffset) {
        // Types 5 and 6 give 1 August of year amount; type 7 falls to the default here, unlike in
        // computeEnd. E.g. type 3, amount 2 and refOffset -1 turn the 15th into the 14th two
        // months later.
        Calendar start;
        switch (unitType) {
            case 5:
            case 6:
                // 指定年份的8-1日
                start = DateFormats.parseDate(String.format("%d/08/01", amount), DateFormats.slashDateFormat);
                break;
            default:
                if (ref != null) {
                    start = (Calendar) ref.clone();
                    start.add(calendarField(unitType), amount);
                } else
                    start = null;
                break;
        }
        if (start != null) {
            start.add(Calendar.DATE, refOffset);
        }
        return start;
    }

    /**
     * 2 maps to YEAR, 3 to MONTH and any other value to days; add on DAY_OF_YEAR carries into
     * following years.
     */
    public static int calendarField(int unitType) {
        switch (unitType) {
            case 2:
                return Calendar.YEAR;
            case 3:
                return Calendar.MONTH;
            default:
                return Calendar.DAY_OF_YEAR;
        }
    }

    /**
     * Bounds from validityRule use firstAmount and firstOffset for the start, but the end needs a
     * secondAmount above 0; with no usable rule a bound is null.
     */
    public final void adjustBounds(DateRule rootRule, Calendar ref) {
        // adjustRule is used for the start only when its beforeType (the unit type) exceeds 1. Here
        // beforeValue is the amount and beforeAdjustDay the offset in days.
        if ((adjustRule != null) && (adjustRule.beforeType > 1)) {
            start = computeStart(adjustRule.beforeType, adjustRule.beforeValue, ref, adjustRule.beforeAdjustDay);
        } else if (validityRule != null) {
            start = computeStart(validityRule.unitType, validityRule.firstAmount, ref, validityRule.firstOffset);
        } else {
            start = null;
        }

        // For the end, afterType, afterValue and afterAdjustDay play the unit, amount and offset roles.
        if ((adjustRule != null) && (adjustRule.afterType > 1)) {
            end = computeEnd(adjustRule.afterType, adjustRule.afterValue, ref, adjustRule.afterAdjustDay);
        } else if (validityRule != null && validityRule.secondAmount > 0) {
            end = computeEnd(validityRule.unitType, validityRule.secondAmount, ref, validityRule.secondOffset);
        } else {
            end = null;
        }

        // A null ref, start or end, or ref after end, leaves the bounds as computed. Otherwise,
        // with ref on the 10th, an earlier start moves up to the 9th six months later.
        if (isSpecialPeriod()) {
            if ((ref == null) || (start == null) || (end == null) || ref.after(end)) {
                return;
            }
            // 起始时间不早于 ref 后六个月
            Calendar test = (Calendar) ref.clone();
            test.add(Calendar.MONTH, 6);
            // 这里拿最后一天
            test.add(Calendar.DATE, -1);
            if (test.after(start)) {
                start = test;
            }
            if (start.after(end)) {
                test = (Calendar) ref.clone();
                test.add(Calendar.DATE, -1);
                // start and end now share one Calendar instance, so changing either in place
                // changes both.
                start = test;
                end = test;
            }
        } else {
            // rootRule and its validityRule must be non-null here.
            if (rootRule.validityRule.unitType == 6
                    && (adjustRule != null) && (ref != null) && (start != null) && (end != null)
                    && !ref.after(end)) {
                // 结束时间不晚于 ref 后 n 个月
                int n = adjustRule.afterValue;
                // With ref on the 10th and n = 3 the cap is the 9th three months later; a later
                // end is pulled back to it.
                Calendar test = (Calendar) ref.clone();
                test.add(Calendar.MONTH, n);
                // 这里拿最后一天
                test.add(Calendar.DATE, -1);
                if (test.before(end)) {
                    end = test;
                }
                if (start.after(end)) {
                    test = (Calendar) ref.clone();
                    test.add(Calendar.DATE, -1);
                    start = test;
                    end = test;
                }
            }
        }
    }

    /**
     * True when adjustRule's beforeType is 5, or when validityRule has unitType 5 and a
     * firstAmount above 0.
     */
    public final boolean isSpecialPeriod() {
        return ((adjustRule != null) && (adjustRule.beforeType > 1) && (adjustRule.beforeType == 5))
                || ((validityRule != null) && (validityRule.firstAmount > 0) && (validityRule.unitType == 5));
    }

    @Override
    public final DateRule clone() {
        try {
            // The three rule objects are copied; resolvedDate, start and end still refer to the
            // original's Calendar objects.
            DateRule clone = (DateRule) super.clone();
            if (startRule != null)
                clone.startRule = startRule.clone();
            if (validityRule != null)
                clone.validityRule = validityRule.clone();
            if (adjustRule != null)
                clone.adjustRule = adjustRule.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean enabled;
    public int viewMode;
    public int sortOrder;

    /** 状态：1=窗口期内 2=已接种 3=已接种且已过期 4=按指定日期 5=其他类型 */
    public final int getStatus() {
        // Any type but 1 gives 5. For kind 1 the result is 3 when the calendar from
        // DateFormats.createTruncatedCalendar(Calendar.MONTH) is later than fixedDate, and 2 when
        // it is earlier or equal; unlisted kinds give 1.
        int status;
        switch (type) {
            case 1:
                switch (kind) {
                    case 0:
                        status = 1;
                        break;
                    case 1:
                        Calendar fixed = DateFormats.parseDate(fixedDate, DateFormats.slashDateFormat);
                        boolean expired = DateFormats.createTruncatedCalendar(Calendar.MONTH).compareTo(fixed) > 0;
                        status = expired ? 3 : 2;
                        break;
                    case 3:
                        status = 4;
                        break;
                    default:
                        status = 1;
                        break;
                }
                break;
            default:
                status = 5;
                break;
        }
        return status;
    }

    /**
     * Written by adjustBounds; hasMatchingRule treats a null bound as open on that side.
     */
    public Calendar start, end;
}

/*
 * Holds a config and a list of date rules, and answers which date a rule falls on for a birthday
 * and whether any rule touches a given month. resolveDate caches its answer in each rule. For
 * parent-based rules it finds the parent through findRule and resolves that first. resolveDate for
 * startRule type 1 and hasMatchingRule both read the start and end that DateRule.adjustBounds
 * stores, so bounds are set before these calls. clone copies config and every rule.
 */
package app.schedule.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import vaccine.schedule.notify.DateFormats;

/**
 * 疫苗信息解析结果
 */
public final class RuleSet implements Serializable, Cloneable {

    /** 关联的一些配置 */
    public ScheduleConfig config;
    /** 规则列表 */
    public ArrayList<DateRule> rules;

    public final Calendar resolveDate(DateRule rule, Calendar birthday) {
        // A null birthday gives null even when a cached or fixed date exists.
        if (birthday == null)
            return null;

        // The cached date is returned whatever birthday is passed, so a later call with another
        // birthday gets the first result.
        if (rule.resolvedDate != null)
            return rule.resolvedDate;

        // fixedDate takes precedence over startRule, and its parsed value is cached too.
        if (!TextUtils.isEmpty(rule.fixedDate)) {
            return rule.resolvedDate = DateFormats.parseDate(rule.fixedDate, DateFormats.slashDateFormat);
        }
        // startRule.type picks the mode. mainType/mainValue and subType/subValue are unit/amount pairs for
        // calendarField, while month and day are a 1-based month and a day. Modes 2, 5
        // and unknown codes resolve to null.
        switch (rule.startRule.type) {
            case 8:
            case 7:
            case 6:
            case 3: {
                // 在基准日期上加偏移
                Calendar date = (Calendar) birthday.clone();
                // Offsets whose type is 1 or below are skipped. Order matters: 30 January plus one
                // month then one day gives 1 March in a non-leap year, while the reverse order
                // gives 28 February.
                if (rule.startRule.mainType > 1) {
                    date.add(DateRule.calendarField(rule.startRule.mainType),
                            rule.startRule.mainValue);
                }
                if (rule.startRule.subType > 1) {
                    date.add(DateRule.calendarField(rule.startRule.subType),
                            rule.startRule.subValue);
                }
                rule.resolvedDate = date;
                if (rule.startRule.type == 8 || rule.startRule.type == 7) {
                    // 取偏移后遇到的下一个指定月日
                    Calendar monthDay = (Calendar) date.clone();
                    monthDay.set(Calendar.MONTH, rule.startRule.month - 1);
                    monthDay.set(Calendar.DATE, rule.startRule.day);
                    // The target must be strictly after the shifted date. Landing on 20 March with
                    // month 9 and day 1 gives 1 September of that year; landing on 1 September or
                    // later gives it in the next year.
                    if (date.before(monthDay))
                        rule.resolvedDate.setTime(monthDay.getTime());
                    else {
                        monthDay.set(Calendar.YEAR, monthDay.get(Calendar.YEAR) + 1);
                        rule.resolvedDate = monthDay;
                    }
                }
            }
            break;
            case 4: {
                // 以父接种项目的日期为基准
                DateRule parent = findRule(rule.parentCode);
                // A missing or unresolvable parent leaves this rule without a date.
                if (parent == null)
                    break;
                Calendar parentDate = resolveDate(parent, birthday);
                if (parentDate == null)
                    break;
                // The child offsets a copy, so the parent's cached Calendar stays unchanged.
                Calendar date = (Calendar) parentDate.clone();
                if (rule.startRule.mainType > 1) {
                    date.add(DateRule.calendarField(rule.startRule.mainType),
                            rule.startRule.mainValue);
                }
                if (rule.startRule.subType > 1) {
                    date.add(DateRule.calendarField(rule.startRule.subType),
                            rule.startRule.subValue);
                }
                rule.resolvedDate = (Calendar) date.clone();
            }
            break;
            case 1: {
                Calendar date = DateFormats.createTruncatedCalendar(2);
                // year, month and day come from mainValue, month and day. Any value of zero or
                // less leaves resolvedDate unset.
                int year = rule.startRule.mainValue, month = rule.startRule.month, day = rule.startRule.day;
                if ((year > 0) && (month > 0) && (day > 0)) {
                    // set replaces only year, month and day; the other fields keep what
                    // createTruncatedCalendar(2) supplied.
                    date.set(year, month - 1, day);
                    rule.resolvedDate = date;
                }
                // Needs start and end already set by adjustBounds. A date earlier than birthday
                // plus four months is dropped; one before the window start becomes birthday plus
                // six months. An unset date stays unset.
                if (rule.isSpecialPeriod() && (rule.start != null) && (rule.resolvedDate != null)) {
                    Calendar end = rule.end;
                    // With birthday on the 10th, a date before the 10th four months later is
                    // dropped. A date not before that but before start becomes the 10th six months
                    // later.
                    if ((end != null) && !birthday.after(end)) {
                        Calendar minDate = (Calendar) birthday.clone();
                        minDate.add(Calendar.MONTH, 4);
                        if (rule.resolvedDate.before(minDate))
                            rule.resolvedDate = null;
                        else {
                            // 早于窗口起始时，改为基准日期后六个月
                            if (rule.resolvedDate.before(rule.start)) {
                                rule.resolvedDate = (Calendar) birthday.clone();
                                rule.resolvedDate.add(Calendar.MONTH, 6);
                            }
                        }
                    }
                }
            }
            break;
            case 2:
            case 5:
            default:
                break;
        }
        return rule.resolvedDate;
    }

    /**
     * 判断是否有规则落在 date 所在的月份
     */
    public final boolean hasMatchingRule(Calendar date, Calendar birthday) {
        // Rules are tried in list order, and the first match returns true. test starts at birthday
        // and is shared across rules: each rule with a fixedDate overwrites its date and time
        // fields, so later rules compare the month end against the last fixed date seen.
        Calendar test = (Calendar) birthday.clone();
        for (DateRule rule : rules) {
            DateRule parent = findRule(rule.parentCode);
            SimpleDateFormat format = DateFormats.yearMonthFormat;
            // 当月第一天 0 时
            Calendar minDate = Calendar.getInstance();
            minDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1, 0, 0, 0);
            minDate.set(Calendar.MILLISECOND, 0);

            Calendar maxDate = Calendar.getInstance();
            maxDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1, 0, 0, 0);
            maxDate.set(Calendar.MILLISECOND, 0);
            // 加一个月到0时0分0秒 再减一毫秒
            maxDate.add(Calendar.MONTH, 1);
            maxDate.add(Calendar.MILLISECOND, -1);
            // Calendar.after returns false for null, so a rule without an end passes the birthday
            // check.
            if ((test != null) && !maxDate.before(test) && !birthday.after(rule.end)) {
                Calendar fixed = null, parentFixed = null;
                if (!TextUtils.isEmpty(rule.fixedDate)) {
                    fixed = DateFormats.parseDate(rule.fixedDate, DateFormats.slashDateFormat);
                    test.set(fixed.get(Calendar.YEAR), fixed.get(Calendar.MONTH),
                            fixed.get(Calendar.DATE), fixed.get(Calendar.HOUR_OF_DAY),
                            fixed.get(Calendar.MINUTE), fixed.get(Calendar.SECOND));
                }
                // Without a parent fixed date, parentFixed stays null and minDate.after(null) is
                // false, so the between-dates branch below cannot match.
                if ((parent != null) && !TextUtils.isEmpty(parent.fixedDate)) {
                    parentFixed = DateFormats.parseDate(parent.fixedDate, DateFormats.slashDateFormat);
                }
                // Status 5 has no case, so such rules never match.
                switch (rule.getStatus()) {
                    case 1: {
                        // 时间窗口与当月有重叠
                        Calendar ruleStart = rule.start, ruleEnd = rule.end;
                        // Comparisons are strict: a window that ends exactly at the month's first
                        // instant, or starts at its last millisecond, does not overlap it.
                        if ((ruleStart == null) && (ruleEnd == null)) { // 整体有效期
                            return true;
                        } else if ((ruleStart == null) && minDate.before(ruleEnd)) {
                            return true;
                        } else if ((ruleEnd == null) && maxDate.after(ruleStart)) {
                            return true;
                        } else if (minDate.before(ruleEnd) && maxDate.after(ruleStart)) {// 当前时间位于开始之后，和结束之前
                            return true;
                        }
                        break;
                    }
                    case 2:
                    case 3: {
                        if (fixed == null)
                            break;
                        // Failing that, the parent must also have status 2 or 3, and the month
                        // must start strictly between the parent's and this rule's fixed dates,
                        // before the window overlap test runs.
                        if (DateFormats.isSameMonth(fixed, date)) {
                            return true;
                        } else if ((parent != null)
                                && (parent.getStatus() == 2
                                || parent.getStatus() == 3)
                                && minDate.after(parentFixed) && minDate.before(fixed)) {
                            // 当月位于父接种日期与本接种日期之间
                            Calendar ruleStart = rule.start, ruleEnd = rule.end;
                            if ((ruleStart == null) && (ruleEnd == null)) { // 整体有效期
                                return true;
                            } else if ((ruleStart == null) && minDate.before(ruleEnd)) {
                                return true;
                            } else if ((ruleEnd == null) && maxDate.after(ruleStart)) {
                                return true;
                            } else if (minDate.before(ruleEnd) && maxDate.after(ruleStart)) {// 当前时间位于开始之后，和结束之前
                                return true;
                            }
                        }
                        break;
                    }
                    case 4:
                        // 只在指定日期所在的月份匹配
                        if (fixed == null)
                            break;
                        if (DateFormats.isSameMonth(fixed, date)) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    @Override
    public final RuleSet clone() {
        try {
            // config and each rule are cloned into a new list; a null list stays null.
            RuleSet clone = (RuleSet) super.clone();
            if (config != null)
                clone.config = config.clone();
            if (rules != null) {
                clone.rules = new ArrayList<DateRule>();
                for (DateRule rule : rules)
                    clone.rules.add(rule.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public final DateRule findRule(String ruleId) {
        // The first rule whose code equals ruleId wins; the result is null when none does.
        for (DateRule rule : rules) {
            if (rule.code.equals(ruleId))
                return rule;
        }
        return null;
    }
}

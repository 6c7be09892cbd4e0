/*
 * Sorts master items or recorded doses. The kind chosen at construction decides both the cast
 * applied to each argument and the sort key. Objects of a type the kind does not expect throw
 * ClassCastException.
 */
package app.sort;

import java.util.Comparator;

import app.schedule.model.Adjustment;
import app.schedule.model.DateRule;
import app.schedule.model.EventEntry;
import app.schedule.model.Limit;
import app.schedule.model.RuleSet;

/**
 * Orders parsed master items by the master's Order value; kind picks the item type:
 * 3 DateRule (sortOrder), 4 Adjustment (sortOrder), 5 RuleSet (config.sortOrder), 6 Limit (sortOrder).
 * Recorded doses (EventEntry) go by date with kinds 2, 7 and 9, and in vaccine order (then dose
 * order) with kinds 8 and 10.
 */
public final class ItemComparator implements Comparator<Object> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 2: case 7: case 9: return byDate((EventEntry) a, (EventEntry) b);
            case 8: case 10: return byVaccine((EventEntry) a, (EventEntry) b);
            // Kinds 3 to 6 compare a single integer order value. Any other kind reaches order and
            // throws IllegalStateException.
            default: return Integer.compare(order(a), order(b));
        }
    }

    /** fixedDate is "yyyy/MM/dd", so text order is date order; ties go in vaccine order. */
    private static int byDate(EventEntry a, EventEntry b) {
        // String.valueOf turns a null date into "null". Letters sort after digits, so undated
        // doses go after every dated one.
        int c = String.valueOf(a.rule.fixedDate).compareTo(String.valueOf(b.rule.fixedDate));
        return c != 0 ? c : byVaccine(a, b);
    }

    private static int byVaccine(EventEntry a, EventEntry b) {
        // Integer.compare cannot overflow, unlike subtracting two orders.
        int c = Integer.compare(a.config.sortOrder, b.config.sortOrder);
        return c != 0 ? c : Integer.compare(a.rule.sortOrder, b.rule.sortOrder);
    }

    private int order(Object o) {
        switch (kind) {
            case 3: return ((DateRule) o).sortOrder;
            case 4: return ((Adjustment) o).sortOrder;
            case 5: return ((RuleSet) o).config.sortOrder;
            case 6: return ((Limit) o).sortOrder;
            default: throw new IllegalStateException("unknown kind " + kind);
        }
    }
}

package app.sort;

import java.util.Comparator;

import app.schedule.model.Adjustment;
import app.schedule.model.DateRule;
import app.schedule.model.Limit;
import app.schedule.model.RuleSet;

/**
 * Orders parsed master items by the master's Order value; kind picks the item type:
 * 3 DateRule (offsetUnit), 4 Adjustment (unit), 5 RuleSet (config.minDays), 6 Limit (maxCount).
 */
public final class ItemComparator implements Comparator<Object> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(order(a), order(b));
    }

    private int order(Object o) {
        switch (kind) {
            case 3: return ((DateRule) o).offsetUnit;
            case 4: return ((Adjustment) o).unit;
            case 5: return ((RuleSet) o).config.minDays;
            case 6: return ((Limit) o).maxCount;
            default: throw new IllegalStateException("unknown kind " + kind);
        }
    }
}

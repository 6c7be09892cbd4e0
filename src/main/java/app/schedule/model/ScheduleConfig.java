/*
 * Holds identifier, text, ordering and type fields for a rule set's configuration, plus lists of
 * adjustments and limits.
 */
package app.schedule.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 构建规则时需要的配置数据
 */
public final class ScheduleConfig implements Serializable, Cloneable {

    public String shortName, name;
    public String vaccineGroupId, documentId;
    public String description;
    public int sortOrder;
    public int vaccineType;

    public int classification, viewMode;
    public ArrayList<Adjustment> adjustments;
    public ArrayList<Limit> limits;

    @Override
    public final ScheduleConfig clone() {
        try {
            ScheduleConfig clone = (ScheduleConfig) super.clone();
            // On top of Object.clone's field copy, each Adjustment and Limit is cloned into a new
            // list, so the copy's lists and items change independently. Strings are shared, and a
            // null list stays null.
            if (adjustments != null) {
                clone.adjustments = new ArrayList<Adjustment>();
                for (Adjustment adjustment : adjustments)
                    clone.adjustments.add(adjustment.clone());
            }
            if (limits != null) {
                clone.limits = new ArrayList<Limit>();
                for (Limit limit : limits)
                    clone.limits.add(limit.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}

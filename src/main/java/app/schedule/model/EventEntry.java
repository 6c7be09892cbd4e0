package app.schedule.model;

import java.io.Serializable;

public final class EventEntry implements Serializable, Cloneable {

    public ScheduleConfig config;
    public DateRule rule;

    /**
     * Deep-copies config and rule when present. Null fields stay null in the copy.
     */
    @Override
    public final Object clone() {
        try {
            EventEntry copy = (EventEntry) super.clone();
            if (config != null)
                copy.config = config.clone();
            if (rule != null)
                copy.rule = rule.clone();
            return copy;
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

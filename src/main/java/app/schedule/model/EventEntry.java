package app.schedule.model;

import java.io.Serializable;

public final class EventEntry implements Serializable, Cloneable {

    public ScheduleConfig config;
    public DateRule event;

    /**
     * Deep-copies config and event when present. Null fields stay null in the copy.
     */
    @Override
    public final Object clone() {
        try {
            EventEntry copy = (EventEntry) super.clone();
            if (config != null)
                copy.config = config.clone();
            if (event != null)
                copy.event = event.clone();
            return copy;
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

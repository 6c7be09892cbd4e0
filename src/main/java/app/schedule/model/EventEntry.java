package app.schedule.model;

import java.io.Serializable;

public final class EventEntry implements Serializable, Cloneable {

    public ScheduleConfig account;
    public DateRule event;

    /**
     * Deep-copies account and event when present. Null fields stay null in the copy.
     */
    @Override
    public final Object clone() {
        try {
            EventEntry copy = (EventEntry) super.clone();
            if (account != null)
                copy.account = account.clone();
            if (event != null)
                copy.event = event.clone();
            return copy;
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

package app.schedule.model;

import java.io.Serializable;

/**
 * getSchedules copies these onto the DateRule with the same code, makerIndex and
 * vaccinationIndex included.
 */
public final class EventOverride implements Serializable, Cloneable {

    public int visibility;
    public int displayState;
    public String label;
    public int makerIndex;
    public int vaccinationIndex;
    public String modified;
    public String userId = null;
    public String objectId = null;

    public EventOverride() {
        visibility = 0;
        displayState = 1;
        makerIndex = 999999;
        vaccinationIndex = 999999;
    }
}

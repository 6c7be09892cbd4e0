/*
 * Holds seven int fields: a type, a main and a sub type-value pair, and a month and day; clone
 * copies every field, as all are primitives.
 */
package app.schedule.model;

import java.io.Serializable;

public final class PreciseDateTime implements Serializable, Cloneable {
    public int type;
    public int mainType;
    public int mainValue;
    public int subType;
    public int subValue;
    public int month;
    public int day;

    @Override
    public final PreciseDateTime clone() {
        try {
            return (PreciseDateTime) super.clone();
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

/*
 * Holds before and after settings, each a type, value and adjust-day int; clone is a field copy,
 * complete because every field is a primitive.
 */
package app.schedule.model;

import java.io.Serializable;

public final class DateFields implements Serializable, Cloneable {

    public int beforeType;

    public int beforeValue;

    public int beforeAdjustDay;

    public int afterType;

    public int afterValue;

    public int afterAdjustDay;

    @Override
    public final DateFields clone() {
        try {
            return (DateFields) super.clone();
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

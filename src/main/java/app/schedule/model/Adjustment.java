/*
 * Holds a sort order, a view mode and a label; clone returns a field-by-field copy made by
 * Object.clone, sharing the label reference.
 */
package app.schedule.model;

import java.io.Serializable;

public final class Adjustment implements Serializable, Cloneable {

    public int sortOrder, viewMode;
    public String label;

    @Override
    public final Adjustment clone() {
        try {
            return (Adjustment) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}

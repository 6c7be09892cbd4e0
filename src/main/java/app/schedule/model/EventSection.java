/*
 * Holds a named list of key-value items; clone builds a new list and clones each NameValue, so
 * editing the copy's items leaves the source's untouched, while a null list stays null.
 */
package app.schedule.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class EventSection implements Serializable, Cloneable {

    public String name;
    public ArrayList<NameValue> items;

    @Override
    public final Object clone() {
        try {
            EventSection copy = (EventSection) super.clone();

            // Deep copy
            if (items != null) {
                copy.items = new ArrayList();
                for (NameValue item : items)
                    copy.items.add(item.clone());
            }
            return copy;
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

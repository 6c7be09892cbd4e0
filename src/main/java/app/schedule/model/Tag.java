/*
 * Holds an html string and a name; clone returns a shallow copy typed as Object, so callers must
 * cast.
 */
package app.schedule.model;

import java.io.Serializable;

public final class Tag implements Serializable, Cloneable {

    public String html;
    public String name;

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

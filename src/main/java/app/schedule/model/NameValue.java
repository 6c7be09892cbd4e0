/*
 * Holds one string key and value; clone is a shallow copy, so both strings are shared with the
 * source.
 */
package app.schedule.model;

import java.io.Serializable;

public final class NameValue implements Serializable, Cloneable {

    public String key;
    public String value;

    @Override
    public final NameValue clone() {
        try {
            return (NameValue) super.clone();
        } catch (CloneNotSupportedException exc) {
            return null;
        }
    }
}

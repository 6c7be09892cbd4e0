/*
 * Holds only a sort order; clone returns a field copy made by Object.clone.
 */
package app.schedule.model;

import java.io.Serializable;

public final class Limit implements Serializable, Cloneable {

	public int sortOrder;

	@Override
	public final Limit clone() {
		try {
			return (Limit) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}

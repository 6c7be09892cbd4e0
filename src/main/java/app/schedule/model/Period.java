/*
 * Holds a unit type and two amount/offset pairs; DateRule.adjustBounds uses the first pair for the
 * window start and the second for its end.
 */
package app.schedule.model;

import java.io.Serializable;

public final class Period implements Serializable, Cloneable {

	public int unitType, firstAmount, firstOffset, secondAmount, secondOffset;

	@Override
	public final Period clone() {
		try {
			return (Period) super.clone();
		} catch (CloneNotSupportedException e) {
			// 如果父对象能Clone，这里就一样能Clone，这里就永远不会执行的
			return null;
		}
	}
}

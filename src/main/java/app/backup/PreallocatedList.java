/*
 * An untyped ArrayList created with a given initial capacity.
 */
package app.backup;

import java.util.ArrayList;

public final class PreallocatedList extends ArrayList {

    public PreallocatedList(int initialCapacity) {
        super(initialCapacity);
    }
}

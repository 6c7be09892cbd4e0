/*
 * Serializable list holder. buildNotifyList stores a group only when this list is non-empty.
 */
package vaccine.schedule.notify;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The doses that one reminder slot reports for a child.
 */
public final class NotifyGroup implements Serializable {
    public ArrayList<NotifyItem> items;
}

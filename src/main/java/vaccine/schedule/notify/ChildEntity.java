/*
 * Serializable, so a list of these can travel in an Intent extra. buildNotifyList sets profile
 * only on the entries it reports.
 */
package vaccine.schedule.notify;

import java.io.Serializable;
import java.util.HashMap;

import app.schedule.model.UserProfile;

/**
 * The reminders for one child: groups of doses keyed by reminder slot ("0" to "4"), and the
 * monthly-birthday message (empty when there is none).
 */
public final class ChildEntity implements Serializable {
    public UserProfile profile;
    public HashMap<String, NotifyGroup> groups;
    public String message;
}

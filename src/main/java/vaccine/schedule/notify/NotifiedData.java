/*
 * Serializable list of per-child entries. An empty list means no child had a dose or birthday to
 * report.
 */
package vaccine.schedule.notify;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reminders of one check: one entry per child that has something to be told. Passed to the
 * lock-screen dialog as an Intent extra.
 */
public final class NotifiedData implements Serializable {
    public ArrayList<ChildEntity> entries;
}

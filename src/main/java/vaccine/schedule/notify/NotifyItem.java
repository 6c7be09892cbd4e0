/*
 * Three display strings. buildNotifyList sets a missing name or dose label to the empty string.
 */
package vaccine.schedule.notify;

import java.io.Serializable;

/**
 * One reminded dose: the vaccine's name, the dose label ("2回目") and the date ("yyyy/MM/dd").
 */
public final class NotifyItem implements Serializable {
    public String scheduleName;
    public String countLabel;
    public String date;
}

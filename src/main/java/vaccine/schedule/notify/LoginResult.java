/*
 * callback may stay null. RegisterCallback checks it before calling uploadCalendar.
 */
package vaccine.schedule.notify;

import app.calendar.CalendarSyncCallback;

/**
 * Carries the main screen's callback to the end of the cloud login started in MainActivity.onStop.
 */
public final class LoginResult {
    public CalendarSyncCallback callback;
}

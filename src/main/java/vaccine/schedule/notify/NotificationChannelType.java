/*
 * Lists the notification channel kinds, of which REMINDER is the only constant.
 */
package vaccine.schedule.notify;

/**
 * The app's notification channels: one, for the vaccination reminders.
 */
public enum NotificationChannelType {
    REMINDER
}

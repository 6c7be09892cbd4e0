package widget;

/**
 * Stand-in for a support library marker interface; it declares nothing.
 */
public interface ReminderFragment {
}

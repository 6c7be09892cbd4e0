package widget;

/**
 * Stand-in for a support library marker interface (renamed by the shrinker); it declares nothing.
 */
public interface ReminderFragment {
}

package view;

/**
 * Stand-in for the window-insets value that the shrinker renamed to view.ViewHolder; passed
 * along with the running inset animations.
 */
public final class ViewHolder {
}

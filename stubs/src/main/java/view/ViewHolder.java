package view;

/**
 * Stand-in for the window-insets value; passed
 * along with the running inset animations.
 */
public final class ViewHolder {
}

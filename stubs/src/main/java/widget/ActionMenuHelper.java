package widget;

import menu.MenuCallback;
import menu.MenuModel;

/**
 * Stand-in for the support library's action menu presenter: its menu and
 * the callback it reports to.
 */
public class ActionMenuHelper {
    public MenuModel menu;
    public MenuCallback callback;
}

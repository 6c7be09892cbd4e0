package menu;

/**
 * Stand-in for the support library's menu item: what it does when
 * chosen.
 */
public class MenuItemModel {
    public Runnable action;
}

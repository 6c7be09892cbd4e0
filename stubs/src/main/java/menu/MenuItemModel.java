package menu;

/**
 * Stand-in for the support library's menu item (renamed by the shrinker): what it does when
 * chosen.
 */
public class MenuItemModel {
    public Runnable action;
}

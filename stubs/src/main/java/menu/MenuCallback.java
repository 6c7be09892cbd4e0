package menu;

/**
 * Stand-in for the support library's menu presenter callback.
 */
public interface MenuCallback {
    boolean onOpenSubMenu(MenuModel menu);

    void onItemChanged(MenuModel menu, boolean allMenus);
}

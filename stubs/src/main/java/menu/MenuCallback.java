package menu;

/**
 * Stand-in for the support library's menu presenter callback (renamed by the shrinker).
 */
public interface MenuCallback {
    boolean onOpenSubMenu(MenuModel menu);

    void onItemChanged(MenuModel menu, boolean allMenus);
}

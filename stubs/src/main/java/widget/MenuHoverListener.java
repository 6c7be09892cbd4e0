package widget;

import menu.MenuItemModel;
import menu.MenuModel;

/**
 * Stand-in for the support library's menu item hover listener.
 */
public interface MenuHoverListener {
    void onItemHoverEnter(MenuModel menu, MenuItemModel item);

    void onItemHoverExit(MenuModel menu, MenuItemModel item);
}

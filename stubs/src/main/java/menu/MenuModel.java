package menu;

/**
 * Stand-in for the support library's menu: a menu knows its root, can
 * be closed, and runs an item's action.
 */
public class MenuModel {
    public boolean closed;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenus) {
        // This stub only sets the flag, while the support library's menu also tells its presenters
        // that it closed.
        closed = true;
    }

    /** Runs the item's action; false when it has none. */
    public boolean performItemAction(MenuItemModel item, int flags) {
        if (item == null || item.action == null) {
            return false;
        }
        item.action.run();
        return true;
    }
}

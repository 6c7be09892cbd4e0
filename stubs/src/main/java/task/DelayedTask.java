package task;

import menu.MenuItemModel;
import menu.MenuModel;
import menu.PopupEntry;

/**
 * Stand-in for the cascading popup's delayed hover action: after the
 * hover delay the hovered item's action runs in its menu.
 */
public class DelayedTask implements Runnable {
    public final Object owner;
    public final PopupEntry next;
    public final MenuItemModel item;
    public final MenuModel menu;
    public final int flags;

    public DelayedTask(Object owner, PopupEntry next, MenuItemModel item, MenuModel menu, int flags) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.flags = flags;
    }

    @Override
    public void run() {
        // Unlike the library, this never closes next's menu or checks enabled and submenu.
        if (item != null) {
            menu.performItemAction(item, flags);
        }
    }
}

package menu;

/**
 * Stand-in for one shown level of a cascading popup menu.
 */
public class PopupEntry {
    public final MenuModel menu;

    public PopupEntry(MenuModel menu) {
        this.menu = menu;
    }
}

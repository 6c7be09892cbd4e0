package menu;

/**
 * Stand-in for the support library's menu item, on top of MenuItemModel: whether its action
 * view is expanded, and the collapse of it.
 */
public class MenuItemEntry extends MenuItemModel {
    public boolean actionViewExpanded;

    public boolean collapseActionView() {
        boolean collapsed = actionViewExpanded;
        actionViewExpanded = false;
        return collapsed;
    }
}

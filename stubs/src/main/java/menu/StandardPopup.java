package menu;

import android.view.ViewTreeObserver;

/**
 * Stand-in for the support library's single-level popup menu: the tree
 * observer that its layout listener is registered on.
 */
public class StandardPopup {
    public ViewTreeObserver treeObserver;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
}

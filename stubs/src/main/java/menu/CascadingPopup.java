package menu;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Stand-in for the support library's cascading popup menu: the levels
 * shown, the handler of delayed hover actions and the tree observer that its layout listener is
 * registered on.
 */
public class CascadingPopup {
    public final Handler hoverHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<PopupEntry> showingMenus = new ArrayList<>();
    public ViewTreeObserver treeObserver;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
}

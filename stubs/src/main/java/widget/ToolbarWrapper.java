package widget;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the support library's toolbar wrapper (the toolbar as the action bar): the toolbar
 * and the window callback its navigation click would tell.
 */
public class ToolbarWrapper {
    public final Toolbar toolbar;
    public Window.Callback windowCallback;

    public ToolbarWrapper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}

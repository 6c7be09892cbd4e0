/*
 * This class extends FrameLayout here; the support library's ActionBarOverlayLayout extends
 * ViewGroup.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's action bar overlay layout, with these fields: G is the
 * running hide/show animation of the action bar, v whether one is
 * running.
 */
public class ActionBarOverlayLayout extends FrameLayout {
    public ViewPropertyAnimator G;
    public boolean v;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }
}

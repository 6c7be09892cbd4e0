package widget;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

/**
 * Stand-in for a design library layout that follows touch exploration:
 * its accessibility manager and the listener registered while it is attached.
 */
public class AccessibleEndLayout extends FrameLayout {
    public AccessibilityManager accessibilityManager;
    public AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;

    public AccessibleEndLayout(Context context) {
        super(context);
    }
}

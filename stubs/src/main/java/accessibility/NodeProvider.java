package accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Stand-in for the support library's accessibility node provider: a
 * provider for its owner that offers no virtual views.
 */
public class NodeProvider extends AccessibilityNodeProvider {
    public final Object owner;

    public NodeProvider(Object owner) {
        this.owner = owner;
    }
}

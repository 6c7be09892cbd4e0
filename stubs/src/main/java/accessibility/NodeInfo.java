package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Stand-in for the support library's accessibility node.
 */
public class NodeInfo {
    public final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }
}

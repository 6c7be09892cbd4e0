package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Stand-in for the support library's accessibility node info wrapper.
 */
public class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void addLabeledAction(NodeAction action) {
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(action.id, action.label));
    }

    public void setClassName(String className) {
        info.setClassName(className);
    }

    public void addAction(int action) {
        info.addAction(action);
    }
}

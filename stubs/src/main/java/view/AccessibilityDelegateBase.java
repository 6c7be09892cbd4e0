package view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import accessibility.NodeInfoWrapper;

/**
 * Stand-in for the support library's accessibility delegate: each
 * callback defaults to the platform's own handling through platformDelegate.
 */
public abstract class AccessibilityDelegateBase {
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        platformDelegate.onInitializeAccessibilityEvent(view, event);
    }

    public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        // The library first tries custom actions and clickable spans; this stub asks only the
        // platform.
        return platformDelegate.performAccessibilityAction(view, action, arguments);
    }
}

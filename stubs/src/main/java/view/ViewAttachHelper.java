package view;

import android.view.View;

/**
 * Stand-in for the support library's on-attach helper: a view that was
 * waiting for its window asks for the window insets again.
 */
public final class ViewAttachHelper {

    private ViewAttachHelper() {
    }

    public static void onViewAttached(View view) {
        view.requestApplyInsets();
    }
}

package dismiss;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * Stand-in for the swipe-dismiss settle step: keeps settling while the
 * settler asks for it, then hides a dismissed view.
 */
public class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.a.o(view.getLeft(), view.getTop())) {
            view.postOnAnimation(this);
        } else if (dismiss) {
            // The library calls the dismiss listener here instead of hiding the view.
            view.setVisibility(View.GONE);
        }
    }
}

package drag;

import android.view.View;

/**
 * Stand-in for the view drag helper's settling: o(left, top) moves the
 * captured view to its final place and tells whether it still has to move (it never has to here,
 * the move is immediate).
 */
public class ViewSettler {
    public View capturedView;

    public boolean o(int left, int top) {
        View view = capturedView;
        if (view == null) {
            return false;
        }
        view.offsetLeftAndRight(left - view.getLeft());
        view.offsetTopAndBottom(top - view.getTop());
        return false;
    }
}

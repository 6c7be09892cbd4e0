/*
 * Scroll-hide geometry for one of three edges, chosen by edge: 0 bottom, 1 left, any other value
 * right.
 */
package app.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import scroll.ScrollHideDelegate;

public final class EdgeOffsetHelper extends ScrollHideDelegate {
    public final int edge;

    public EdgeOffsetHelper(int edge) {
        this.edge = edge;
    }

    @Override
    public final int getHiddenSize(View view, ViewGroup.MarginLayoutParams params) {
        switch (this.edge) {
            case 0:
                return view.getMeasuredHeight() + params.bottomMargin;
            case 1:
                return view.getMeasuredWidth() + params.leftMargin;
            default:
                return view.getMeasuredWidth() + params.rightMargin;
        }
    }

    @Override
    public final int getEdge() {
        switch (this.edge) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public final ViewPropertyAnimator createTranslationAnimator(View view, int offset) {
        switch (this.edge) {
            case 0:
                return view.animate().translationY(offset);
            case 1:
                // The left edge negates the offset so the view moves left. The other edges
                // translate in the positive direction.
                return view.animate().translationX(-offset);
            default:
                return view.animate().translationX(offset);
        }
    }
}

package app.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import scroll.ScrollHideDelegate;

/**
 * Hides a view past one edge. Edge 0 is the bottom, edge 1 the left, any other value the right.
 */
public final class EdgeOffsetHelper extends ScrollHideDelegate {
    public final int edge;

    public EdgeOffsetHelper(int i) {
        this.edge = i;
    }

    @Override // scroll.ScrollHideDelegate
    public final int getHiddenSize(View view, ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.edge) {
            case 0:
                return view.getMeasuredHeight() + marginLayoutParams.bottomMargin;
            case 1:
                return view.getMeasuredWidth() + marginLayoutParams.leftMargin;
            default:
                return view.getMeasuredWidth() + marginLayoutParams.rightMargin;
        }
    }

    @Override // scroll.ScrollHideDelegate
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

    @Override // scroll.ScrollHideDelegate
    public final ViewPropertyAnimator createTranslationAnimator(View view, int i) {
        switch (this.edge) {
            case 0:
                return view.animate().translationY(i);
            case 1:
                // The left edge translates by a negative amount; bottom and right use a positive
                // one.
                return view.animate().translationX(-i);
            default:
                return view.animate().translationX(i);
        }
    }
}

package scroll;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

/**
 * Stand-in for the design library's edge strategy of the hide-on-scroll behavior: how far a view
 * must move to leave past its edge, and the animation that moves it.
 */
public abstract class ScrollHideDelegate {
    public abstract int getHiddenSize(View view, ViewGroup.MarginLayoutParams params);

    public abstract int getEdge();

    public abstract ViewPropertyAnimator createTranslationAnimator(View view, int offset);
}

package shape;

import android.content.res.ColorStateList;

/**
 * Stand-in for the design library's shape drawable state: the stroke.
 */
public class ShapeDrawableState {
    public float strokeWidth;
    public ColorStateList strokeColor;
}

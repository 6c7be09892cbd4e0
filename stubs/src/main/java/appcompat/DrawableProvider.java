package appcompat;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's drawable loader type.
 */
public interface DrawableProvider {
    Drawable getDrawable(Context context, int id);
}

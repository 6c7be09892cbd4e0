/*
 * Holds one row's icon, title and subtitle views so an adapter can reuse them from a recycled
 * view's tag.
 */
package app.calendar;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView icon;
    public TextView subtitleView;
    public TextView titleView;

    public ItemViewHolder() {
    }
}

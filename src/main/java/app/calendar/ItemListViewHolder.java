/*
 * Holds a row's views once they are looked up. It holds the eight rule icons, two further icons
 * and a label, and is filled once and reused.
 */
package app.calendar;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Caches a row's views so findViewById runs only when a row is first inflated.
 */
public final class ItemListViewHolder {
    /**
     * Eight per-rule icons; index i shows rule i.
     */
    public ArrayList<ImageView> iconViews;
    public ImageView primaryIcon;
    public ImageView secondaryIcon;
    public TextView label;
}

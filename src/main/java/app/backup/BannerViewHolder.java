/*
 * Holds the views of one banner row: the row itself, kept as both itemView and root, and its
 * banner_image ImageView, which is looked up once here.
 */
package app.backup;

import android.view.View;
import android.widget.ImageView;

import jp.quadevik.android.vcscheduler.R;

public final class BannerViewHolder {

    public final View itemView;
    public final ImageView image;
    public final View root;

    public BannerViewHolder(View itemView) {
        root = itemView;
        this.image = itemView.findViewById(R.id.banner_image);
        this.itemView = itemView;
    }
}

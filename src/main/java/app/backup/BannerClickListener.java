/*
 * Opens a banner item's link: on click it parses the item's url and starts an ACTION_VIEW intent
 * from the main activity, which it reaches through the adapter's navigator.
 */
package app.backup;

import app.calendar.ContentLoaderCallback;
import app.util.ActionHelper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.belnovan.wm.data.Contents;
import jp.quadevik.android.vcscheduler.ui.MainActivity;

public final class BannerClickListener implements View.OnClickListener {

    public final BannerAdapter adapter;
    public final Contents.Item item;

    public BannerClickListener(BannerAdapter adapter, Contents.Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ActionHelper helper = adapter.navigator;
        String url = item.url;
        helper.getClass();
        // The navigator's owner must be a ContentLoaderCallback whose activity is a MainActivity;
        // otherwise the casts below throw ClassCastException.
        Uri linkTo = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, linkTo);
        ((MainActivity) ((ContentLoaderCallback) helper.owner).activity).startActivity(intent);
    }
}

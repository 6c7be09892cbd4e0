/*
 * Dialog click handler that asks AreaActivity to load the area list again for the stored request
 * code; which is ignored, so every button it is set on does the same thing.
 */
package app.calendar;

import android.content.DialogInterface;

import jp.quadevik.android.vcscheduler.ui.AreaActivity;

public final class AreaClickListener implements DialogInterface.OnClickListener {
    public final AreaActivity activity;
    public final int requestCode;

    public AreaClickListener(AreaActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.loadAreas(this.requestCode);
    }
}

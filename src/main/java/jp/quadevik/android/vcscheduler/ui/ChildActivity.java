package jp.quadevik.android.vcscheduler.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import app.calendar.BaseActivity;
import jp.quadevik.android.vcscheduler.R;

/**
 * Started so far by the main screen and the settings tab with KEY_CMD; its screen comes with the
 * onboarding issue.
 */
public class ChildActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
    }

    /** Shows the picked and cropped photo (ActionHelper.onUriSelected). */
    public void showPhoto(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.child_photo)).setImageBitmap(bitmap);
    }
}

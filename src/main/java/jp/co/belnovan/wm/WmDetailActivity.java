/*
 * Sets up a detail screen with three buttons (history, info, next), each wired to a
 * WmDetailClickListener tagged 0, 1 or 2. It closes itself when a result comes back OK for request
 * code 1 or 2. The action bar is hidden in initialize.
 */
package jp.co.belnovan.wm;

import jp.quadevik.android.vcscheduler.R;

import app.backup.WmDetailClickListener;

import app.calendar.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class WmDetailActivity extends BaseActivity {

    @Override
    public final void initialize() {
        getActionBar().hide();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled the same way. An OK result is passed on to this
        // screen's caller with no data, and the screen finishes. A cancelled result or any other
        // code leaves it open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, null);
                finish();
            }
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, null);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wm_detail);

        Button btnHistory = findViewById(R.id.btn_history);
        // The integer tells the shared listener class which button it serves.
        btnHistory.setOnClickListener(new WmDetailClickListener(this, 0));

        Button btnInfo = findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(new WmDetailClickListener(this, 1));

        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new WmDetailClickListener(this, 2));
    }

}

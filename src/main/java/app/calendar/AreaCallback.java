/*
 * Handles the result of an area list request for AreaActivity, dismissing the progress dialog in
 * every case. n handles a failure and o a response. Both show the load-failed dialog for
 * requestCode unless the response has result 1 and at least one entry. On success the codes and
 * names are copied into two parallel arrays on the activity, and then updateView redraws it.
 */
package app.calendar;

import android.app.ProgressDialog;

import jp.co.belnovan.wm.data.AreaResponse;
import jp.quadevik.android.vcscheduler.ui.AreaActivity;

public final class AreaCallback extends android.support.v4.media.session.a_2 {
    public final AreaActivity activity;
    public final ProgressDialog progressDialog;
    public final int requestCode;

    public AreaCallback(AreaActivity activity, ProgressDialog progressDialog, int requestCode) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.requestCode = requestCode;
    }

    @Override
    public void n(String message) {
        progressDialog.dismiss();
        AreaActivity.showLoadFailedDialog(this.activity, this.requestCode);
    }

    @Override
    public void o(Object data) {
        AreaResponse response = (AreaResponse) data;
        progressDialog.dismiss();
        if (response.result != 1 || response.dataList.size() <= 0) {
            AreaActivity.showLoadFailedDialog(this.activity, this.requestCode);
            return;
        }

        this.activity.areaIds = new int[response.dataList.size()];
        this.activity.areaNames = new String[response.dataList.size()];
        for (int i = 0; i < response.dataList.size(); i++) {
            // A code that is not a number makes Integer.parseInt throw here, leaving the arrays
            // already set on the activity partly filled.
            this.activity.areaIds[i] = Integer.parseInt(response.dataList.get(i).code);
            this.activity.areaNames[i] = response.dataList.get(i).name;
        }
        this.activity.updateView();
    }
}

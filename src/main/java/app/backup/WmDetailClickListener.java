/*
 * Handles the detail screen's buttons by action code. Code 0 opens login with CMD_WMSRV set to 2
 * under request code 1, and 1 opens registration start under request code 2. Any other code
 * returns RESULT_CANCELED and closes the screen. The separate request codes let the results of the
 * two flows be told apart when they return.
 */
package app.backup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.co.belnovan.wm.LoginActivity;
import jp.co.belnovan.wm.WmDetailActivity;
import jp.co.belnovan.wm.reg.ActivityRegistStart;

public final class WmDetailClickListener implements View.OnClickListener {

    public final int action;
    public final WmDetailActivity target;

    public WmDetailClickListener(WmDetailActivity context, int action) {
        this.action = action;
        target = context;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (action) {
            case 0: {
                intent = new Intent(target, LoginActivity.class);
                intent.putExtra("CMD_WMSRV", 2);
                target.startActivityForResult(intent, 1);
                return;
            }
            case 1: {
                intent = new Intent(target, ActivityRegistStart.class);
                target.startActivityForResult(intent, 2);
                return;
            }
            default: {
                target.setResult(Activity.RESULT_CANCELED);
                target.finish();
                return;
            }
        }
    }
}

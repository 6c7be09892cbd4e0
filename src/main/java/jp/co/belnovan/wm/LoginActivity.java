package jp.co.belnovan.wm;

import app.calendar.BaseActivity;

/**
 * Started so far by the settings tab with CMD_WMSRV; its sign-in screen comes with the sign-in
 * issue.
 */
public class LoginActivity extends BaseActivity {
    /** Request code of the sign-in error dialog. */
    public static final int DEFAULT_CODE = -1;
}

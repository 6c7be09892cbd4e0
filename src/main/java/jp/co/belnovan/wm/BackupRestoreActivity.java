package jp.co.belnovan.wm;

import app.calendar.BaseActivity;

/**
 * Started so far by AreaActivity with CMD_WMSRV; its restore screen comes with the sign-in issue.
 */
public class BackupRestoreActivity extends BaseActivity { public static int DEFAULT_MODE; public int restoreDirection;
}

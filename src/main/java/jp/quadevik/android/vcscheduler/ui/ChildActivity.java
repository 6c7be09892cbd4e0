package jp.quadevik.android.vcscheduler.ui;

import app.calendar.BaseActivity;

/**
 * Started so far by the main screen and the settings tab with KEY_CMD; its screen comes with the
 * onboarding issue.
 */
public class ChildActivity extends BaseActivity {
}

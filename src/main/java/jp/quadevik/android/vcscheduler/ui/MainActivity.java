/*
 * Drives the app's main screen: on creation it decides whether onboarding or the updated terms
 * must run first, registers five tab fragments and wires the header, tab and banner clicks, and
 * runs one-off startup upkeep such as the reference database refresh and the launch-count popups.
 * Tab fragments are created lazily by selectTab and looked up by a tag equal to their tab view id;
 * refreshFragments and onResume find them again by that tag. Results come back through
 * onActivityResult for started screens and onDialogResult for the popups and the child picker,
 * keyed by the same request codes the callers chose. onStop starts an auto backup and a cloud
 * sign-in, and onResume handles notification intents and a silent backup task.
 */
package jp.quadevik.android.vcscheduler.ui;

import tabs.TabManager;

import app.backup.BackupTask;

import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;

import app.auth.TokenStore;

import app.store.DatabaseHelper;
import app.store.PrefixFileFilter;

import app.util.ActionHelper;

import app.calendar.BaseActivity;
import app.calendar.BaseFragment;
import app.calendar.CalendarFragment;
import app.calendar.CalendarSyncCallback;
import app.calendar.ContentLoaderCallback;
import app.calendar.ItemListFragment;
import app.calendar.ReservationListFragment;
import app.calendar.MainFragment;
import app.calendar.SortableListFragment;

import app.datepicker.FullScreenDialog;

import vaccine.schedule.notify.DateFormats;
import vaccine.schedule.notify.LoginCallback;
import vaccine.schedule.notify.LoginResult;
import vaccine.schedule.notify.NotificationChannelType;
import vaccine.schedule.notify.TextValue;
import vaccine.schedule.notify.UserSession;
import vaccine.schedule.notify.VaccineNotifier;

import compat.NotificationHelper;

import common.AgeDifference;
import common.AssetDatabaseCopier;

import codec.StringCodec;

import crypto.CryptoUtils;

import singleton.SingletonHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelor.cloud.storage.Kii;
import com.brivelor.cloud.storage.KiiUser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.belnovan.wm.BackupService;
import jp.co.belnovan.wm.data.AccessTokenInfo;
import jp.co.belnovan.wm.data.Information;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;

import receiver.EventListener;
import net.PartnerApi;
import files.FileHelper;
import vaccine.schedule.notify.RegisterCallback;

/**
 * アプリ画面本体
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public constant with no reader shown here.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Maps each tab view id to a fragment class name; built in onCreate and read by selectTab and
     * refreshFragments.
     */
    public TabManager tabManager;

    /**
     * Read by selectTab to decide whether the ad banner container is shown on non-settings tabs;
     * selectTab never sets it.
     */
    public boolean showAdBanner;

    /** The index of the information item that the header slideshow shows next. */
    public int slideIndex;

    /**
     * Both fade animations are loaded in onCreate and given a one-second duration with a shared
     * decelerate interpolator.
     */
    public Animation fadeIn;
    public Animation fadeOut;

    /**
     * Holds the last tab shown; saved under "TAB" and restored so onResume can reselect it.
     */
    public int selectedTab = R.id.tab_calendar;

    public final Handler handler = new Handler();

    /**
     * Lets onResume load the header images only on the first resume of this activity instance.
     */
    public boolean firstResume = true;

    /**
     * Registered for the backup result action at the end of onCreate and unregistered in
     * onDestroy, so the two must stay paired.
     */
    public final EventListener backupResultReceiver = new EventListener(this, 3);

    public AlertDialog alertDialog = null;

    /**
     * Dismisses the tracked dialog only if it is still showing, but clears the field in every case
     * so a stale dialog is never reused.
     */
    public static void dismissAlertDialog(MainActivity activity) {
        Dialog dialog = activity.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.alertDialog.dismiss();
        }
        activity.alertDialog = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Context context = getApplicationContext();
        // Works on the "ad" folder under the app cache: it is created when absent and its path is
        // then passed to FileHelper.delete on every creation.
        File dir = new File(context.getCacheDir(), "ad");
        if (!dir.exists()) dir.mkdirs();
        if (dir.exists()) FileHelper.delete(dir.getAbsolutePath());

        // Onboarding (2) until it has ended once (registry app_v2_done_init); the updated terms (3)
        // when the terms were agreed to before that (preference KEY_USE_POLICY).
        UserSession.instance.loginState = "1".equals(DatabaseHelper.getInstance(context).getRegistryValue("app_v2_done_init")) ? 1
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_USE_POLICY", false) ? 3 : 2;

        // State 1 needs no extra screen; states 2 and 3 both use request code 1, so
        // onActivityResult handles onboarding and the terms screen the same way.
        switch (UserSession.instance.loginState) {
            case 2:
                Intent splash = new Intent(this, StartupActivity.class);
                startActivityForResult(splash, 1);
                break;

            case 3:
                Intent policy = new Intent(this, UsePolicyActivity.class);
                policy.putExtra("KEY_CMD", 1);
                startActivityForResult(policy, 1);
                break;
        }

        // Tabs are registered in this order, which is the order selectTab and refreshFragments
        // walk the SparseArray keys (sorted by id, not by insertion).
        tabManager = new TabManager(4);
        tabManager.activity = this;
        tabManager.tabs = new SparseArray<>();

        tabManager.put(R.id.tab_calendar, new TextValue(CalendarFragment.class.getName()));
        tabManager.put(R.id.tab_reservation_list, new TextValue(ReservationListFragment.class.getName()));
        tabManager.put(R.id.tab_vc_list, new TextValue(ItemListFragment.class.getName()));
        tabManager.put(R.id.tab_vc_period_list, new TextValue(SortableListFragment.class.getName()));
        tabManager.put(R.id.tab_settings, new TextValue(MainFragment.class.getName()));

        findViewById(R.id.tab_calendar).setOnClickListener(this);
        findViewById(R.id.tab_reservation_list).setOnClickListener(this);
        findViewById(R.id.tab_vc_list).setOnClickListener(this);
        findViewById(R.id.tab_vc_period_list).setOnClickListener(this);
        findViewById(R.id.tab_settings).setOnClickListener(this);

        // Fills the child header at once so it is populated before the first resume.
        updateChildHeader();

        findViewById(R.id.button_change_user).setOnClickListener(this);
        findViewById(R.id.button_photo).setOnClickListener(this);
        findViewById(R.id.image_banner).setOnClickListener(this);
        findViewById(R.id.summary_group).setOnClickListener(this);

        // The fades are only configured here; their use is elsewhere.
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        fadeIn.setDuration(1000);
        fadeOut.setDuration(1000);
        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.9f);
        fadeIn.setInterpolator(interpolator);
        fadeOut.setInterpolator(interpolator);

        VaccineNotifier.scheduleAlarm(this, false);
        // Analytics starts its upload service here, in the foreground (not from App.onCreate, which
        // also runs for the reminder alarm, when a background service may not be started).
        ScheduleManager.initAnalytics(this, Kii.getAppId(), Kii.getAppKey(), Kii.getBaseURL());

        Context appContext = getApplicationContext();

        // Preferenceマスタ 更新
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        // A missing preferences object counts as version 0, so the refresh below is attempted.
        int ver = (sp == null) ? 0 : sp.getInt("PREFMASTER_DB_VERSION", 0);
        // The bundled reference database is replaced at most once per install: version 2 is
        // written only after a successful refresh. Example: stored 0 with an existing DB whose
        // files delete cleanly gives updated true, the area value is rewritten and version 2 is
        // saved; if no file could be deleted, version stays below 2 and the work is retried next
        // launch.
        if (ver < 2) {
            boolean exists = AssetDatabaseCopier.databaseExists(appContext, "pref_master.db");
            boolean updated = false;
            // With no old database there is nothing to delete, so the version can be marked as
            // done right away.
            if (!exists) {
                updated = true;
            } else {
                // 既存のDBファイル一式を削除
                String dbname = "pref_master.db";
                String path = appContext.getDatabasePath(dbname).getPath();
                File file = new File(path);
                // Each delete is OR-ed in, so a single removed file among the DB, its journal,
                // shm, wal and "-mj" siblings is enough to count as updated.
                updated |= file.delete();
                updated |= (new File(file.getPath() + "-journal")).delete();
                updated |= (new File(file.getPath() + "-shm")).delete();
                updated |= (new File(file.getPath() + "-wal")).delete();
                File parentDir = file.getParentFile();
                if (parentDir != null) {
                    String prefix = file.getName().concat("-mj");
                    // Removes every leftover file in the database folder whose name starts with
                    // the DB name plus "-mj".
                    for (File f : parentDir.listFiles(new PrefixFileFilter(prefix)))
                        updated |= f.delete();
                }
                // After old files were removed, the stored area id is passed through
                // StringCodec.addCheckDigit and written back under the same key.
                if (updated) {
                    DatabaseHelper db = DatabaseHelper.getInstance(appContext);
                    String area = db.getRegistryValue("area");
                    String encoded = StringCodec.addCheckDigit(area);
                    db.putRegistryValue("area", encoded);
                }
            }
            if (updated && sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("PREFMASTER_DB_VERSION", 2);
                editor.commit();
            }
        }

        // Channels exist only from Android O; the loop runs once per NotificationChannelType value
        // and registers the channel NotificationHelper builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                for (NotificationChannelType t : NotificationChannelType.values()) {
                    NotificationHelper.prepareChannel();
                    manager.createNotificationChannel(NotificationHelper.buildChannel());
                }
            }
        }

        // 起動回数の記録
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Counts launches; reaching 10000 drops the stored count to 1000 so it stays large without
        // growing without bound.
        int count = prefs == null ? 0 : prefs.getInt("INIT_CONT", 0);
        count += 1;
        if (count == 10000) count = 1000;
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("INIT_CONT", count);
            ed.commit();
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        String value = dbHelper.getRegistryValue("preference");
        // Missing registry values map to -1 for prefecture and area and to 0 for the send-data
        // permission; Integer.valueOf throws if a stored value is not numeric.
        int selectedPrefId = value != null ? Integer.valueOf(value) : -1;
        value = dbHelper.getRegistryValue("area");
        int selectedAreaId = value != null ? Integer.valueOf(value) : -1;
        value = dbHelper.getRegistryValue("permit_send_data");
        int allowSendData = value != null ? Integer.valueOf(value) : 0;

        // At most one popup is shown per launch; popupShowed records it and each later popup check
        // is skipped once it is true. Priority is area, then share, then data permission, then
        // review.
        boolean popupAll = selectedPrefId <= 0 || selectedAreaId <= 0;
        boolean popupShowed = false;
        // A do-while(false) block used only for its early exits: each break ends the area check.
        do {
            // With no prefecture or area chosen, the yearly area reminder is skipped entirely.
            if (popupAll) break;

            // --- 都道府県・市区町村登録ポップアップチェック（1年おき） --- //
            boolean sendPermitted = allowSendData == 1;
            if (!sendPermitted) break;

            Calendar areaDate = null;
            if (prefs != null) {
                String savedDate = prefs.getString("POP_AREA_DATE", null);
                if (savedDate != null) {
                    areaDate = DateFormats.parseDate(savedDate,
                        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));
                }
            }
            Calendar todayCal = Calendar.getInstance();
            // With no stored date (first time, or unreadable), today is stamped and no popup is
            // shown, so the first reminder comes one year later.
            if (areaDate == null) {
                if (prefs != null) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("POP_AREA_DATE",
                        DateFormats.formatDate(todayCal, "yyyy/MM/dd HH:mm:ss"));
                    ed.commit();
                }
                break;
            }

            // Adds one year to the stored date; the popup appears only once today is past that
            // point, and the date is then restamped to restart the yearly cycle.
            areaDate.add(Calendar.YEAR, 1);
            if (todayCal.after(areaDate)) {
                showAlertDialog(6,
                    getString(R.string.title_activity_set_area),
                    getString(R.string.dialog_popup_permit_area_message),
                    getString(R.string.dialog_popup_permit_area_positive),
                    getString(R.string.dialog_popup_permit_area_negative));
                popupShowed = true;
                if (prefs != null) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("POP_AREA_DATE",
                        DateFormats.formatDate(todayCal, "yyyy/MM/dd HH:mm:ss"));
                    ed.commit();
                }
                break;
            }
        } while (false);

        // The share counter is read, incremented and written back every launch. At 10 or more with
        // no other popup this launch, dialog 4 is shown and the count resets to 0. If another
        // popup blocked it, the count keeps rising so it fires on the next free launch.
        count = prefs == null ? 0 : prefs.getInt("POP_SHARE_CONT", 0);
        count += 1;
        if (!popupShowed && count >= 10) {
            showAlertDialog(4,
                getString(R.string.title_activity_share_aemail),
                getString(R.string.dialog_popup_share_aemail_message),
                getString(R.string.dialog_popup_share_aemail_positive),
                getString(R.string.dialog_popup_share_aemail_negative));
            popupShowed = true;
            count = 0;
        }
        // Same cap as the launch count; 1000 is still at least the threshold, so a capped count
        // shows the popup at the next chance.
        if (count == 10000) count = 1000;
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("POP_SHARE_CONT", count);
            ed.commit();
        }

        // The data-permission reminder only counts launches while sending is not permitted; it
        // needs 20 launches and uses dialog request 5.
        if (allowSendData == 0) {
            count = prefs == null ? 0 : prefs.getInt("POP_PREMIT_DATA_CONT", 0);
            count += 1;
            if (!popupShowed && count >= 20) {
                showAlertDialog(5,
                    getString(R.string.title_activity_data_policy),
                    getString(R.string.dialog_popup_share_data_message),
                    getString(R.string.dialog_popup_share_data_positive),
                    getString(R.string.dialog_popup_share_data_negative));
                popupShowed = true;
                count = 0;
            }

            if (count == 10000) count = 1000;
            if (prefs != null) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("POP_PREMIT_DATA_CONT", count);
                ed.commit();
            }
        }

        // レビュー依頼ポップアップ
        count = prefs == null ? 0 : prefs.getInt("POP_REVIEW_CONT", 0);
        count += 1;
        if (!popupShowed && count >= 15) {
            showAlertDialog(7,
                getString(R.string.title_activity_request_review),
                getString(R.string.dialog_popup_review_message),
                getString(R.string.dialog_popup_review_positive),
                getString(R.string.dialog_popup_review_negative));
            popupShowed = true;
            count = 0;
        }

        if (count == 10000) count = 1000;
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("POP_REVIEW_CONT", count);
            ed.commit();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("jp.quadevik.android.vcscheduler.backup.result");

        // From Android 13 the receiver is registered through
        // NotificationHelper.registerReceiverCompat; older versions use the plain registerReceiver
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationHelper.registerReceiverCompat(this,
                backupResultReceiver, filter);
        } else {
            registerReceiver(backupResultReceiver, filter);
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters the receiver registered at the end of onCreate.
        unregisterReceiver(backupResultReceiver);
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Runs only when backPressed is set and the isNetworkConnected check passes; the backup
        // start comes before the sign-in.
        if (backPressed && com.bumptech.glide.f_2.isNetworkConnected(getApplicationContext())) {
            startAutoBackup();

            DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
            String value = dbHelper.getRegistryValue("preference");
            int selectedPrefId = value != null ? Integer.valueOf(value) : -1;
            value = dbHelper.getRegistryValue("area");
            int selectedAreaId = value != null ? Integer.valueOf(value) : -1;
            value = dbHelper.getRegistryValue("permit_send_data");
            int allowSendData = value != null ? Integer.valueOf(value) : 0;

            // Cloud sign-in happens only with the send-data permission granted and an area chosen.
            if (allowSendData == 1 && selectedAreaId > 0) {
                LoginResult loginResult = new LoginResult();
                Context appContext = getApplicationContext();
                CalendarSyncCallback callback = new CalendarSyncCallback(this);
                if (com.bumptech.glide.f_2.isNetworkConnected(appContext.getApplicationContext())) {
                    loginResult.callback = callback;
                    TokenStore store = new TokenStore(appContext);
                    SharedPreferences prefs = store.prefs;
                    String token;
                    String saved;
                    // The stored token is encrypted; it is decrypted with the store's backup key,
                    // and a missing preference or missing entry yields null.
                    if (prefs != null && (saved = prefs.getString("KII_TOKEN", null)) != null) {
                        token = CryptoUtils.decrypt(store.getBackupKey(), saved);
                    } else {
                        token = null;
                    }
                    // 保存済みトークンがなければ仮ユーザーとして登録
                    if (TextUtils.isEmpty(token)) {
                        KiiUser.registerAsPseudoUser(null, new RegisterCallback(21, loginResult, store, false));
                    } else {
                        KiiUser.loginWithToken(new LoginCallback(loginResult, store), token);
                    }
                }
            }
        }
        super.onStop();
    }

    @Override
    public final void initialize() {
        // Nothing to change when the activity has no action bar.
        if (getActionBar() == null) return;

        getActionBar().setIcon(null);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the calendar tab when no tab was saved; onResume then reselects this tab.
        selectedTab = savedInstanceState.getInt("TAB", R.id.tab_calendar);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 comes from onboarding or the terms screen. Success marks the first start
            // as done, reloads schedules and fragments, sets state 1 and shows the tutorial
            // dialog. Any other result finishes this activity, so the main screen cannot be used
            // without completing that step.
            case 1: {
                if (resultCode == RESULT_OK) {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
                    dbHelper.putRegistryValue("app_v2_done_init", "1");
                    ScheduleManager.refreshSchedules();
                    refreshFragments();
                    UserSession.instance.loginState = 1;

                    FullScreenDialog dialog = new FullScreenDialog(0);
                    Bundle args = new Bundle();
                    args.putInt("requestcode", -1);
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "tutorial");
                    break;
                }
                finish();
                break;
            }

            // Request 3 is the add-child screen; a successful result only reloads schedules and
            // tab contents.
            case 3: {
                if (resultCode == RESULT_OK) {
                    ScheduleManager.refreshSchedules();
                    refreshFragments();
                }
                break;
            }

            // On success of request 8 the selected user is cleared before reloading schedules and
            // refreshing fragments.
            case 8: {
                if (resultCode == RESULT_OK) {
                    ScheduleManager.setSelectedUser(null);
                    ScheduleManager.refreshSchedules();
                    refreshFragments();
                }
                break;
            }
        }
    }

    /**
     * Accepts only the five tab ids; any other id returns before touching views, so selectedTab
     * and the fragments stay unchanged.
     */
    public final void selectTab(int id) {
        boolean calendarChecked = false;
        boolean reservationChecked = false;
        boolean vcListChecked = false;
        boolean periodListChecked = false;
        boolean settingsChecked = false;
        boolean showHeader = true;

        switch (id) {
            case R.id.tab_calendar:
                calendarChecked = true;
                break;

            case R.id.tab_reservation_list:
                reservationChecked = true;
                break;

            case R.id.tab_vc_list:
                vcListChecked = true;
                break;

            case R.id.tab_vc_period_list:
                periodListChecked = true;
                break;

            case R.id.tab_settings:
                // The settings tab hides the child header and the header image; the other tabs
                // show them.
                showHeader = false;
                settingsChecked = true;
                break;
            default:
                return;
        }

        ((CheckBox) findViewById(R.id.tab_calendar)).setChecked(calendarChecked);
        ((CheckBox) findViewById(R.id.tab_reservation_list)).setChecked(reservationChecked);
        ((CheckBox) findViewById(R.id.tab_vc_list)).setChecked(vcListChecked);
        ((CheckBox) findViewById(R.id.tab_vc_period_list)).setChecked(periodListChecked);
        ((CheckBox) findViewById(R.id.tab_settings)).setChecked(settingsChecked);

        findViewById(R.id.container_user).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        findViewById(R.id.image_banner).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // The ad banner container needs both a non-settings tab and showAdBanner set.
        findViewById(R.id.container_banner).setVisibility(!settingsChecked && showAdBanner ? View.VISIBLE : View.GONE);

        // 選択されたタブのフラグメントだけを表示（未生成なら生成して追加）
        tabManager.currentTab = id;
        Activity activity = tabManager.activity;
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SparseArray tabs = tabManager.tabs;
        for (int i = 0; i < tabs.size(); i++) {
            int key = tabs.keyAt(i);
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(key));
            if (fragment == null) {
                fragment = Fragment.instantiate(activity, ((TextValue) tabs.valueAt(i)).text);
                transaction.add(R.id.fragment_container, fragment, String.valueOf(key));
            }
            if (id == key) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // Commits allowing state loss, since selectTab is also called from onResume and dialog
        // callbacks; the transaction runs later, not immediately.
        transaction.commitAllowingStateLoss();
        selectedTab = id;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Stores the new intent so the next onResume reads its child and notification extras.
        setIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reselects the saved tab, which also creates any tab fragments not yet added.
        selectTab(selectedTab);

        // The settings fragment reloads its content on every resume when it exists and is a
        // BaseFragment.
        Fragment settingsFragment = getFragmentManager().findFragmentByTag(
            String.valueOf(R.id.tab_settings));
        if (settingsFragment != null && settingsFragment instanceof BaseFragment) {
            ((BaseFragment) settingsFragment).loadContent();
        }

        if (firstResume) {
            firstResume = false;
            loadHeaderImages();
        }

        // A backup task with argument "4" runs on every resume with its progress dialog turned
        // off.
        BackupTask task = new BackupTask(this, new CalendarSyncCallback(this));
        task.showDialog = false;
        task.execute(new String[]{"4"});

        Intent intent = getIntent();
        if (intent == null) return;
        // Intents relaunched from the recent-apps list are cleared and ignored so an old
        // notification is not acted on again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            setIntent(null);
            return;
        }

        UserProfile current = ScheduleManager.getSelectedUser();
        UserProfile child = (UserProfile) intent.getSerializableExtra("KEY_CHILD_ENTITY");

        // A child passed with the intent becomes the selected user only when its userId differs
        // from the current one; the calendar tab is then shown.
        if (child != null) {
            if (!child.userId.equals(current.userId)) {
                ScheduleManager.setSelectedUser(child);
                ScheduleManager.refreshSchedules();
                refreshFragments();
                selectTab(R.id.tab_calendar);
            }
        }

        // Cancels the notification that opened the screen; with no extra the id defaults to -1.
        int notifyId = intent.getIntExtra("KEY_NOTIFY_ID", -1);
        NotificationManager manager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);

        // Clearing the intent keeps later resumes from processing the same extras again.
        setIntent(null);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onRestoreInstanceState can bring back the same tab.
        outState.putInt("TAB", selectedTab);
    }

    /**
     * With no selected user, the header keeps whatever it showed before. sex 1 selects the
     * women colour and red frame; anything else selects the man colour and blue frame.
     */
    public final void updateChildHeader() {
        // 子供ヘッダ
        UserProfile profile = ScheduleManager.getSelectedUser();
        if (profile != null) {

            TextView nameText = (TextView) findViewById(R.id.text_name);

            nameText.setText(profile.displayName);
            if (profile.sex == 1) {
                nameText.setTextColor(
                    getResources().getColor(R.color.child_women_name_color));
            } else {
                nameText.setTextColor(
                    getResources().getColor(R.color.child_man_name_color));
            }

            TextView ageText = (TextView) findViewById(R.id.text_age);
            // The age shown is the difference between the birth date, parsed in slash format, and
            // a calendar from DateFormats.createTruncatedCalendar(2).
            Calendar birthday = DateFormats.parseDate(profile.birthDate,
                DateFormats.slashDateFormat);
            String age = new AgeDifference(birthday,
                DateFormats.createTruncatedCalendar(2)).format();
            ageText.setText(age);

            Bitmap bitmap = profile.loadAvatar(getApplicationContext());
            // Without an avatar bitmap the photo and its frame are made invisible rather than
            // gone, so the header layout keeps their space.
            if (bitmap == null) {
                findViewById(R.id.image_photo).setVisibility(View.INVISIBLE);
                findViewById(R.id.background_photo_free).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.image_photo).setVisibility(View.VISIBLE);
                findViewById(R.id.background_photo_free).setVisibility(View.VISIBLE);
                if (profile.sex == 1) {
                    ((ImageView) findViewById(R.id.background_photo_free)).setImageResource(R.drawable.avatar_frame_bord_red);
                } else {
                    ((ImageView) findViewById(R.id.background_photo_free)).setImageResource(R.drawable.avatar_frame_bord_blue);
                }
            }

            ImageView photo = (ImageView) findViewById(R.id.image_photo);
            // The drawable is cleared before the new bitmap is set; a null bitmap leaves the photo
            // empty.
            photo.setImageDrawable(null);
            photo.setImageBitmap(bitmap);
        }
    }

    /**
     * Sends two requests: header information handled by ContentLoaderCallback mode 0 and banners
     * handled by mode 1. Each uses the member endpoint when a stored access token exists and the
     * default-key endpoint otherwise.
     */
    public final void loadHeaderImages() {
        TokenStore store = new TokenStore(this);
        AccessTokenInfo info = store.loadTokenInfo();

        String accessToken = info.okusuriAccessToken;
        (!TextUtils.isEmpty(accessToken)
            ? PartnerApi.getInstance().getMemberInformation(accessToken)
            : PartnerApi.getInstance().getInformation(App.appContext.getString(R.string.key_ad_temp_default)))
            .enqueue(new ContentLoaderCallback(this, 0));

        // The token info is loaded again for the banner request.
        store = new TokenStore(this);
        info = store.loadTokenInfo();

        accessToken = info.okusuriAccessToken;
        (!TextUtils.isEmpty(accessToken)
            ? PartnerApi.getInstance().getMemberBanners(accessToken)
            : PartnerApi.getInstance().getBanners(App.appContext.getString(R.string.key_ad_temp_default)))
            .enqueue(new ContentLoaderCallback(this, 1));
    }

    /**
     * Updates the child header first, then asks every tab fragment already created and of type
     * BaseFragment to reload; tabs never opened are skipped.
     */
    public final void refreshFragments() {

        updateChildHeader();

        FragmentManager fm = getFragmentManager();
        SparseArray tabs = tabManager.tabs;
        for (int i = 0; i < tabs.size(); ++i) {
            int key = tabs.keyAt(i);
            Fragment f = fm.findFragmentByTag(String.valueOf(key));
            if (f != null && f instanceof BaseFragment) {
                ((BaseFragment) f).loadContent();
            }
        }
    }

    public final void startAutoBackup() {
        TokenStore store = new TokenStore(this);
        String token = store.loadTokenInfo().okusuriAccessToken;
        // Returns when no partner access token is stored.
        if (TextUtils.isEmpty(token)) return;//未連携

        SharedPreferences prefs = store.prefs;
        // Returns unless the AUTO_BACKUP preference is on; a missing preferences object also stops
        // it.
        if (prefs == null || !prefs.getBoolean("AUTO_BACKUP", false)) return;//自動連携拒否

        // The backup service is started only when the current fragment is not a syncing
        // MainFragment and the service is not already running, so two backups do not overlap.
        Fragment fragment = tabManager.currentFragment();
        boolean syncing = false;
        if (fragment instanceof MainFragment) {
            syncing = ((MainFragment) fragment).isSyncing;
        }
        if (!syncing && !isBackupServiceRunning()) {
            Intent backup = new Intent(this, BackupService.class);
            startService(backup);
        }
    }

    /**
     * Public field with no reader or writer shown here.
     */
    public int lastRequestCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_calendar: {
                selectTab(R.id.tab_calendar);
                break;
            }

            case R.id.tab_reservation_list: {
                selectTab(R.id.tab_reservation_list);
                break;
            }

            case R.id.tab_vc_list: {
                selectTab(R.id.tab_vc_list);
                break;
            }

            case R.id.tab_vc_period_list: {
                selectTab(R.id.tab_vc_period_list);
                break;
            }

            case R.id.tab_settings: {
                selectTab(R.id.tab_settings);
                break;
            }

            // Builds the picker entries: every child's name, then a final add-child entry. The
            // current child's position is passed as the checked item, or -1 if none matches. With
            // no children no dialog appears.
            case R.id.button_change_user: {

                DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                ArrayList<UserProfile> list = db.getAllChildren();

                UserProfile current = ScheduleManager.getSelectedUser();
                if (list.size() > 0) {
                    String[] array = new String[list.size() + 1];
                    int index = -1;
                    for (int i = 0; i < list.size(); i++) {
                        UserProfile user = list.get(i);
                        array[i] = user.displayName;

                        if (user.userId.equals(current.userId)) {
                            index = i;
                        }
                    }

                    array[list.size()] = "こどもの追加";

                    // Request 2 routes the choice to onDialogResult case 2.
                    showListDialog("こども選択", 2, index, array);
                }
                break;
            }

            case R.id.button_photo:
            {
                showImagePicker(new CalendarSyncCallback(this));
                break;
            }

            // Banner and summary views carry their information item as the view tag; a missing tag
            // or empty URL does nothing.
            case R.id.ad_banner:
            case R.id.image_banner:
            case R.id.summary_group:
            {
                Information.Item item = (Information.Item) v.getTag();
                if (item != null) {
                    String url = item.url;
                    if (!TextUtils.isEmpty(url)) ActionHelper.openUrl(this, url);
                }
                break;
            }
        }
    }

    @Override
    public final void onDialogResult(int requestCode, DialogInterface dialog, int which) {
        super.onDialogResult(requestCode, dialog, which);

        switch (requestCode) {
            case 2: {
                // A negative which is a dialog button rather than a list row, so it is ignored.
                if (which < 0) break;

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
                ArrayList<UserProfile> children = dbHelper.getAllChildren();

                // 末尾の項目は「こどもの追加」
                if (children.size() == which) {
                    Intent intent = new Intent(this, ChildActivity.class);
                    intent.putExtra("KEY_CMD", 3);
                    startActivityForResult(intent, 3);
                    break;
                }

                UserProfile selected = children.get(which);
                UserProfile current = ScheduleManager.getSelectedUser();

                // Choosing the already selected child changes nothing.
                if (selected.userId.equals(current.userId)) break;

                ScheduleManager.setSelectedUser(selected);
                ScheduleManager.refreshSchedules();
                refreshFragments();

                // A SingletonHolder built with 28 is created only when none exists yet.
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new SingletonHolder(28);
                }
                break;
            }

            // Request 4 is the share popup; the positive button opens the text share with the
            // prepared message.
            case 4:
                if (which != DialogInterface.BUTTON_POSITIVE) break;

                ActionHelper.shareText(this, getString(R.string.dialog_popup_share_aemail_share_message));
                break;

            // Request 6 is the area popup; the positive button switches to settings, then opens
            // the area screen with KEY_CMD 2 through the settings fragment.
            case 6:
            {
                if (which != DialogInterface.BUTTON_POSITIVE) break;

                selectTab(R.id.tab_settings);

                MainFragment settingsFragment = (MainFragment) getFragmentManager().findFragmentByTag(
                    String.valueOf(R.id.tab_settings));
                Intent intent = new Intent(settingsFragment.getActivity(), AreaActivity.class);
                intent.putExtra("KEY_CMD", 2);
                settingsFragment.startActivity(intent);
                break;
            }

            // Request 7 is the review popup. The store link depends on the installer package name:
            // one installer gets a web link, all others, including an unknown installer, get a
            // market link.
            case 7:
            {
                if (which != DialogInterface.BUTTON_POSITIVE) break;

                PackageManager pm = getPackageManager();
                String name = getPackageName();
                String installer = pm.getInstallerPackageName(name);

                Uri uri;
                if (installer != null && installer.contains("com.amazon")) {
                    uri = Uri.parse("http://www.amazon.co.jp/gp/mas/dl/android?p=" + name);
                } else {
                    uri = Uri.parse("market://details?id=" + name);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starts the view intent only when some app can handle it; otherwise a short toast
                // is shown.
                if (ActionHelper.canHandle(getApplicationContext(), intent)) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this,
                        "対応しているアプリが見つかりません。", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Request 5 is the data-permission popup; the positive button opens the data policy
            // screen from the settings fragment with KEY_CMD 2.
            case 5:
            {
                if (which != DialogInterface.BUTTON_POSITIVE) break;

                selectTab(R.id.tab_settings);

                MainFragment settingsFragment = (MainFragment) getFragmentManager().findFragmentByTag(
                    String.valueOf(R.id.tab_settings));
                Intent intent = new Intent(settingsFragment.getActivity(), DataPolicyActivity.class);
                intent.putExtra("KEY_CMD", 2);
                settingsFragment.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning false keeps an options menu from being shown.
        menu.clear();
        return false;
    }

    /**
     * Date choices made on this screen are ignored.
     */
    @Override
    public final void onDateSelected(Calendar selected, int requestCode) {}
}

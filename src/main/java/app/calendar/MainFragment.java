/*
 * Drives the settings screen: it builds the layout, wires every tappable row to onClick, and fills
 * three sections from storage. The three sections are backup/login status read from TokenStore
 * preferences, one row per child from DatabaseHelper, and five notification-time labels read from
 * the DatabaseHelper registry. Taps either open other activities, whose results come back through
 * onActivityResult, or open dialogs, whose answers come back through onDialogResult; both paths
 * match on the same integer request codes. notifyFlagKeys and notifyHourKeys are parallel arrays
 * indexed by notification slot, and notifyTimeLabels is offset by one from a stored hour.
 */
package app.calendar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import crypto.CryptoUtils;
import files.FileHelper;
import app.auth.TokenStore;
import app.backup.ActionClickListener;
import app.backup.BackupTask;
import app.datepicker.ChoiceDialog;
import app.datepicker.OkMessageDialog;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import app.util.ActionHelper;
import jp.co.belnovan.wm.LoginActivity;
import jp.co.belnovan.wm.WmDetailActivity;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.AreaActivity;
import jp.quadevik.android.vcscheduler.ui.ChildActivity;
import jp.quadevik.android.vcscheduler.ui.DataPolicyActivity;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.UsePolicyActivity;
import jp.quadevik.android.vcscheduler.ui.WebViewActivity;
import vaccine.schedule.notify.DateFormats;

public class MainFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Row 0 of the time picker, the "通知しない" entry; choosing it stores flag "0" for the slot.
   */
  public static final int NOTIFY_NONE = 0;
  /**
   * Set to true in onDialogResult when the user confirms a manual backup (request code 9).
   */
  public boolean isSyncing = false;

  /**
   * Picker rows: row 0 means no notification and row n means hour n-1, so a stored hour h is shown
   * as row h+1. For example, "９時" is row 10 and stores hour 9.
   */
  public final String[] notifyTimeLabels = { "通知しない", "０時",
      "１時", "２時", "３時", "４時", "５時", "６時", "７時",
      "８時", "９時", "１０時", "１１時", "１２時", "１３時", "１４時",
      "１５時", "１６時", "１７時", "１８時", "１９時", "２０時", "２１時", "２２時", "２３時" };

  /**
   * Index i here and in notifyHourKeys is the same notification slot. Slot 0 is reached through
   * request code 10 and slots 1 to 4 through codes 1 to 4. A flag of "1" means the slot is
   * enabled.
   */
  public final String[] notifyFlagKeys = {
      "notify30_flag",
      "notify8_flag",
      "notify2_flag",
      "notify1_flag",
      "notify0_flag"
  };

  /**
   * Hours are stored as decimal strings from "0" to "23", which are read back with
   * Integer.parseInt.
   */
  public final String[] notifyHourKeys = {
      "notify30_hour",
      "notify8_hour",
      "notify2_hour",
      "notify1_hour",
      "notify0_hour"
  };

  @Override
  public final void configureActionBar() {
    super.configureActionBar();
    // With no action bar, the custom title view is simply not installed.
    ActionBar actionBar = this.getActivity().getActionBar();
    if (actionBar == null) {
      return;
    }
    // The view is inflated with no parent, so the explicit LayoutParams below supply its
    // match-parent size and centred gravity.
    View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.actionbar_title, null);
    ((TextView) v.findViewById(R.id.actionbar_title_text)).setText("設定");
    ActionBar.LayoutParams params =
        new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    actionBar.setCustomView(v, params);
  }

  @Override
  public final void loadContent() {
    // Refreshes backup state and the child list, but not the five notification labels.
    this.updateBackupInfo(this.getView());
    this.populateNotifyList(this.getView());
  }

  @Override
  public final void onDialogResult(int requestCode, DialogInterface dialog, int which) {
    // Request codes: 8 is the logout confirmation, 9 the manual-backup confirmation, 1 to 4 and 10
    // are notification time pickers, and 11 is logout followed by login. Only a positive button,
    // or a picked list row, causes any change.
    switch (requestCode) {
      case 8: {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          TokenStore tokenStore = new TokenStore(this.getActivity().getApplicationContext());
          // All three tokens are nulled and then clearTokens runs, before updateBackupInfo
          // re-reads the store to redraw the login panels.
          tokenStore.saveWmuToken(null);
          tokenStore.saveWmpToken(null);
          tokenStore.saveAccessToken(null);
          tokenStore.clearTokens();
          this.updateBackupInfo(this.getView());
          // Handler() binds to the calling thread's looper, so ActivityRefreshTask runs on that
          // thread 500 ms later.
          new Handler().postDelayed(new ActivityRefreshTask(this, 0), 500L);
        }
        break;
      }
      case 9: {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          isSyncing = true;
          // The backup runs through BackupTask with argument "2", and ActionHelper(this, 5) is
          // handed in as its helper.
          new BackupTask(this.getActivity(), new ActionHelper(this, 5))
              .execute(new String[]{"2"});
        }
        break;
      }
      case 1:
      case 2:
      case 3:
      case 4:
      case 10: {
        // DialogInterface button constants are negative, so only a chosen list row (0 or more)
        // gets past this check.
        if (which >= 0) {
          int keyIndex = 0;
          // Maps the request code to a slot index: 10 becomes 0 and 1 to 4 keep their value. This
          // must match showNotifyTimePicker, where id 10 falls through to the default 0.
          switch (requestCode) {
            case 10: {
              keyIndex = 0;
              break;
            }
            case 1: {
              keyIndex = 1;
              break;
            }
            case 2: {
              keyIndex = 2;
              break;
            }
            case 3: {
              keyIndex = 3;
              break;
            }
            case 4: {
              keyIndex = 4;
              break;
            }
          }
          DatabaseHelper helper = DatabaseHelper.getInstance(this.getActivity().getApplicationContext());
          HashMap<String, String> map = new HashMap<String, String>();
          // Turning a slot off writes only the flag, so the old hour stays stored. Any other row
          // enables the slot with hour which-1; for example, row 8 stores "7", which displays as
          // "７時".
          if (which == NOTIFY_NONE) {
            map.put(this.notifyFlagKeys[keyIndex], "0");
          } else {
            map.put(this.notifyFlagKeys[keyIndex], "1");
            map.put(this.notifyHourKeys[keyIndex], String.valueOf(which - 1));
          }
          // A return of 0 counts as success and redraws the labels; any other value shows a
          // failure toast and leaves the labels as they were.
          int ret = helper.upsertRegistryMap(map);
          if (ret == 0) {
            this.updateNotifyTimeLabels(this.getView());
          } else {
            Toast.makeText(this.getActivity(), "更新に失敗しました", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      case 11: {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          TokenStore tokenStore = new TokenStore(this.getActivity().getApplicationContext());
          tokenStore.saveWmuToken(null);
          tokenStore.saveWmpToken(null);
          tokenStore.saveAccessToken(null);
          tokenStore.clearTokens();
          this.updateBackupInfo(this.getView());

          Intent intent = new Intent(this.getActivity(), LoginActivity.class);
          intent.putExtra("CMD_WMSRV", 2);
          this.startActivityForResult(intent, 7);

          new Handler().postDelayed(new ActivityRefreshTask(this, 1), 500L);
        }
        break;
      }
    }
  }

  /**
   * The id is passed to ChoiceDialog as its request code, so the chosen row returns to
   * onDialogResult under the same code. An id not in 1 to 4, such as 10, uses slot 0.
   */
  public final void showNotifyTimePicker(int id, String title) {
    int keyIndex = 0;
    switch (id) {
      case 1: {
        keyIndex = 1;
        break;
      }
      case 2: {
        keyIndex = 2;
        break;
      }
      case 3: {
        keyIndex = 3;
        break;
      }
      case 4: {
        keyIndex = 4;
        break;
      }
    }

    DatabaseHelper helper = DatabaseHelper.getInstance(this.getActivity().getApplicationContext());
    int checkedRow = 0;
    String flag = helper.getRegistryValue(this.notifyFlagKeys[keyIndex]);
    // checkedRow stays 0 ("通知しない") when the flag is missing, is not "1", or has an empty hour. For
    // example, flag "1" with hour "21" preselects row 22, "２１時". A non-numeric hour makes parseInt
    // throw NumberFormatException.
    if (!TextUtils.isEmpty(flag)) {
      if ("1".equals(flag)) {
        String hour = helper.getRegistryValue(this.notifyHourKeys[keyIndex]);
        if (!TextUtils.isEmpty(hour)) {
          checkedRow = Integer.parseInt(hour);
          checkedRow++;
        }
      }
    }
    // The fixed tag check stops repeated taps from stacking a second picker on top of one already
    // shown.
    if (this.getFragmentManager().findFragmentByTag("dialog15") == null) {
      ChoiceDialog choice = ChoiceDialog.newInstance(id, title, this.notifyTimeLabels, checkedRow, this);
      choice.show(this.getFragmentManager(), "dialog15");
    }
  }

  public final void populateNotifyList(View v) {
    LinearLayout list = (LinearLayout) v.findViewById(R.id.notify_list);
    // This runs on create, on loadContent and after activity results, so clearing first prevents
    // rows from being duplicated.
    list.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(this.getActivity());
    ArrayList<UserProfile> profiles = DatabaseHelper.getInstance(this.getActivity()).getAllChildren();
    // Each child gets a name row and a separator. The UserProfile is stored as the row's tag and
    // the tap is handled by ActionClickListener with code 8.
    for (UserProfile p : profiles) {
      TextView item = (TextView) inflater.inflate(R.layout.setting_notify_item, null);
      item.setText(p.displayName);
      item.setTag(p);
      item.setOnClickListener(new ActionClickListener(this, 8));
      list.addView(item);
      list.addView(inflater.inflate(R.layout.horizon_view, null));
    }
  }

  public final void bindClickListeners(View v) {
    // Every id must exist in tab_setting, since findViewById returns null for a missing id and the
    // call would then throw.
    v.findViewById(R.id.more_sync_toggle).setOnClickListener(this);
    v.findViewById(R.id.more_sync1).setOnClickListener(this);
    v.findViewById(R.id.more_sync2).setOnClickListener(this);
    v.findViewById(R.id.more_sync3).setOnClickListener(this);
    v.findViewById(R.id.more_sync4).setOnClickListener(this);
    v.findViewById(R.id.btn_share).setOnClickListener(this);
    v.findViewById(R.id.notify_7).setOnClickListener(this);
    v.findViewById(R.id.notify_1).setOnClickListener(this);
    v.findViewById(R.id.notify_2).setOnClickListener(this);
    v.findViewById(R.id.notify_0).setOnClickListener(this);
    v.findViewById(R.id.notify_3).setOnClickListener(this);
    v.findViewById(R.id.more_edit_child).setOnClickListener(this);
    v.findViewById(R.id.more_edit_address).setOnClickListener(this);
    v.findViewById(R.id.more_dps_document).setOnClickListener(this);
    v.findViewById(R.id.more_link).setOnClickListener(this);
    v.findViewById(R.id.more_usepolicy).setOnClickListener(this);
    v.findViewById(R.id.more_dataspolicy).setOnClickListener(this);
    v.findViewById(R.id.more_version).setOnClickListener(this);
    v.findViewById(R.id.down_contents1).setOnClickListener(this);
    v.findViewById(R.id.down_contents2).setOnClickListener(this);
  }

  public final void updateBackupInfo(View v) {
    TokenStore tokenStore = new TokenStore(this.getActivity().getApplicationContext());
    SharedPreferences sp = tokenStore.prefs;

    // Both panels are hidden first so that after any call exactly one of them is visible.
    v.findViewById(R.id.auth_info).setVisibility(View.GONE);
    v.findViewById(R.id.no_auth_info).setVisibility(View.GONE);
    // ログインしていない
    if (TextUtils.isEmpty(tokenStore.loadTokenInfo().okusuriAccessToken)) {
      v.findViewById(R.id.no_auth_info).setVisibility(View.VISIBLE);
      return;
    }
    // ログインしている
    v.findViewById(R.id.auth_info).setVisibility(View.VISIBLE);
    // バックアップエラーの場合表記切り替え
    boolean isBackupFailed = sp != null && sp.getBoolean("IS_BACKUP_FAILED", false);
    if (isBackupFailed) {
      v.findViewById(R.id.status_auth).setVisibility(View.GONE);
      v.findViewById(R.id.status_unauth).setVisibility(View.VISIBLE);
    } else {
      v.findViewById(R.id.status_auth).setVisibility(View.VISIBLE);
      v.findViewById(R.id.status_unauth).setVisibility(View.GONE);
    }
    // IDとバックアップ時刻を代入
    String dateText = null;
    String accountText = null;
    String encAccount = sp != null ? sp.getString("WMU", null) : null;
    if (encAccount != null) {
      // The account id is stored encrypted under "WMU" and decrypted with the store's backup key.
      // It stays null, giving an empty TextView, when nothing is stored.
      accountText = CryptoUtils.decrypt(tokenStore.getBackupKey(), encAccount);
    }
    String strDate = sp != null ? sp.getString("LASTBACKUP_DATE", null) : null;
    Calendar calendar = null;
    if (strDate != null) {
      // The stored date has the form "yyyy/MM/dd HH:mm:ss" and is reformatted for display with
      // slashDateTimeFormat. If it is missing or unparsed, the text is null.
      calendar = DateFormats.parseDate(strDate, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));
    }
    dateText = calendar != null ? DateFormats.slashDateTimeFormat.format(calendar.getTime()) : null;
    ((TextView) v.findViewById(R.id.account)).setText(accountText);
    ((TextView) v.findViewById(R.id.update)).setText(dateText);
    // 自動バックアップ設定
    boolean isAutoBackup = sp == null ? false : sp.getBoolean("AUTO_BACKUP", false);
    ((ToggleButton) v.findViewById(R.id.more_sync_toggle)).setChecked(isAutoBackup);
  }

  public final void updateNotifyTimeLabels(View v) {
    // Index i of this array lines up with slot i of the key arrays, so sync_flag1 shows slot 0
    // (the 30-day notification).
    int[] resIds = {
        R.id.sync_flag1,
        R.id.sync_flag2,
        R.id.sync_flag3,
        R.id.sync_flag4,
        R.id.sync_flag5,
    };
    DatabaseHelper helper = DatabaseHelper.getInstance(this.getActivity().getApplicationContext());
    int i = 0;
    while (i < this.notifyFlagKeys.length) {
      // Defaults to "通知しない" unless the flag is "1" and an hour is stored; for example, hour "0"
      // shows row 1, "０時".
      String label = this.notifyTimeLabels[0];
      String flag = helper.getRegistryValue(this.notifyFlagKeys[i]);
      if ("1".equals(flag)) {
        String storedHour = helper.getRegistryValue(this.notifyHourKeys[i]);
        if (!TextUtils.isEmpty(storedHour)) {
          int hour = Integer.parseInt(storedHour);
          label = this.notifyTimeLabels[hour + 1];
        }
      }
      ((TextView) v.findViewById(resIds[i])).setText(label);
      i++;
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Code 5 comes from editing children. Codes 6 and 7 come from WmDetailActivity and
    // LoginActivity; on RESULT_OK they clear the selected user, reload schedules and rebuild this
    // screen.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 5: {
        if (resultCode == Activity.RESULT_OK) {
          ((MainActivity)this.getActivity()).refreshFragments();
        }
        break;
      }
      case 6:
      case 7: {
        if (resultCode == Activity.RESULT_OK) {
          ScheduleManager.setSelectedUser(null);
          ScheduleManager.refreshSchedules();
          this.bindClickListeners(this.getView());
          this.populateNotifyList(this.getView());
          this.updateNotifyTimeLabels(this.getView());
          ((MainActivity)this.getActivity()).refreshFragments();
        }
        // Runs for every result code, not only RESULT_OK.
        this.updateBackupInfo(this.getView());
        break;
      }
    }
  }

  @Override
  public final void onClick(View v) {
    // Dispatches on the tapped view's id; an id with no branch does nothing.
    if (v.getId() == R.id.more_sync_toggle) {
      ToggleButton toggle = (ToggleButton) v;
      // AUTO_BACKUP is written to the default shared preferences with commit(), which writes
      // synchronously.
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
      boolean isAutoBackup = toggle.isChecked();
      if (sp != null) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("AUTO_BACKUP", isAutoBackup);
        editor.commit();
      }
      if (toggle.isChecked()) {
        // Shown only when the toggle is switched on. Request code -1 has no branch in
        // onDialogResult.
        OkMessageDialog msg = OkMessageDialog.newInstance(-1,
                this.getActivity().getString(R.string.dialog_title_autobackup_on),
                this.getActivity().getString(R.string.dialog_message_autobackup_on),
                this);
        msg.show(this.getFragmentManager(), "dialog12");
      }
    } else if (v.getId() == R.id.more_sync1) {
      // Request code 8 routes a positive answer to the logout branch of onDialogResult.
      showErrorDialog("確認",
          8, this.getActivity().getString(R.string.dialog_message_autologout));
    } else if (v.getId() == R.id.more_sync2) {
      // While the backup service is running, the tap does nothing.
      if (!((BaseActivity) this.getActivity()).isBackupServiceRunning()) {
        showErrorDialog(this.getActivity().getString(R.string.dialog_title_sync),
            9, this.getActivity().getString(R.string.dialog_message_sync));
      }
    } else if (v.getId() == R.id.more_sync3) {
      // CMD_WMSRV 2 with request code 7; the result returns to onActivityResult, which rebuilds
      // the screen on success.
      Intent intent = new Intent(this.getActivity(), LoginActivity.class);
      intent.putExtra("CMD_WMSRV", 2);
      this.startActivityForResult(intent, 7);
    } else if (v.getId() == R.id.more_sync4) {
      Intent intent = new Intent(this.getActivity(), WmDetailActivity.class);
      this.startActivityForResult(intent, 6);
    } else if (v.getId() == R.id.btn_share) {
      String shareText = this.getString(R.string.share_body);
      ActionHelper.shareText(this.getActivity(), shareText);
    } else if (v.getId() == R.id.notify_7) { // 30日前
      // The notify_7 row uses request code 10, which maps to slot 0, the 30-day notification.
      showNotifyTimePicker(10, "30日前通知時間選択");
    } else if (v.getId() == R.id.notify_1) { // 1週間前
      showNotifyTimePicker(1, "1週間前通知時間選択");
    } else if (v.getId() == R.id.notify_2) { // 前日
      showNotifyTimePicker(2, "前日通知時間選択");
    } else if (v.getId() == R.id.notify_0) { // 当日
      showNotifyTimePicker(3, "当日通知時間選択");
    } else if (v.getId() == R.id.notify_3) { // 翌日
      showNotifyTimePicker(4, "翌日通知時間選択");
    } else if (v.getId() == R.id.more_edit_child) { // 子供編集
      Intent intent = new Intent(this.getActivity(), ChildActivity.class);
      intent.putExtra("KEY_CMD", 2);
      // Request code 5 makes onActivityResult refresh the fragments when children were edited and
      // RESULT_OK comes back.
      this.startActivityForResult(intent, 5);
    } else if (v.getId() == R.id.more_edit_address) { // 住所編集
      Intent intent = new Intent(this.getActivity(), AreaActivity.class);
      intent.putExtra("KEY_CMD", 2);
      this.startActivity(intent);
    } else if (v.getId() == R.id.more_dps_document) {
      Uri uri = Uri.parse(getString(R.string.dps_document_url));
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // canHandle is checked first because startActivity throws ActivityNotFoundException when no
      // app can view the URL; the same guard is used for the other links.
      if (ActionHelper.canHandle(getActivity(), intent)) {
        startActivity(intent);
      } else {
        Toast.makeText(getActivity(), "対応している共有アプリが見つかりません。",
                Toast.LENGTH_SHORT).show();
      }
    } else if (v.getId() == R.id.more_link) {
      Uri uri = Uri.parse(getString(R.string.link_url));
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (ActionHelper.canHandle(getActivity(), intent)) {
        startActivity(intent);
      } else {
        Toast.makeText(getActivity(),
            "対応している共有アプリが見つかりません。",
            Toast.LENGTH_SHORT).show();
      }
    } else if (v.getId() == R.id.more_usepolicy) { // 利用規約
      Intent intent = new Intent(this.getActivity(), UsePolicyActivity.class);
      intent.putExtra("KEY_CMD", 2);
      this.startActivity(intent);
    } else if (v.getId() == R.id.more_dataspolicy) { // データ利活用ポリシー
      Intent intent = new Intent(this.getActivity(), DataPolicyActivity.class);
      intent.putExtra("KEY_CMD", 2);
      this.startActivity(intent);
    } else if (v.getId() == R.id.more_version) { // アプリバージョン情報
      AssetManager am = this.getActivity().getAssets();
      InputStream is = null;
      String html = null;
      // An IOException is swallowed here, and the stream is closed in finally whether or not the
      // read succeeded.
      try {
        is = am.open("html/about.html");
        html = FileHelper.readText(is);
      } catch (IOException e) {
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException ignored) { }
        }
      }
      String version = FileHelper.getVersionName(getActivity().getApplicationContext());
      // An empty version shows a toast and returns before the placeholder is replaced.
      if (TextUtils.isEmpty(version)) {
        Toast.makeText(this.getActivity(),
            "バージョン番号の取得に失敗しました。", Toast.LENGTH_SHORT).show();
        return;
      }
      // The placeholder is replaced with the version name, and the page is passed inline to
      // WebViewActivity with the network flag set to false.
      html = html.replace("__REPLACE___VERSION___REPLACE__", version);

      Intent intent = new Intent(this.getActivity(), WebViewActivity.class);
      intent.putExtra("KEY_TITLE", this.getString(R.string.version_title));
      intent.putExtra("KEY_FLG_IS_NETWORK_NEEDED", false);
      intent.putExtra("KEY_BODY", html);
      this.startActivity(intent);
    } else if (v.getId() == R.id.down_contents1) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.down_contents1_url)));
      if (ActionHelper.canHandle(getActivity(), intent)) {
        startActivity(intent);
      } else {
        Toast.makeText(getActivity(), "対応している共有アプリが見つかりません。", Toast.LENGTH_SHORT).show();
      }
    } else if (v.getId() == R.id.down_contents2) {
      Uri uri = Uri.parse(getString(R.string.down_contents2_url));
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (ActionHelper.canHandle(getActivity(), intent)) {
        startActivity(intent);
      } else {
        Toast.makeText(getActivity(), "対応している共有アプリが見つかりません。", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Passing false leaves attaching the view to the fragment system. All four sections are filled
    // once before the view is returned.
    View view = inflater.inflate(R.layout.tab_setting, container, false);
    this.bindClickListeners(view);
    this.updateBackupInfo(view);
    this.populateNotifyList(view);
    this.updateNotifyTimeLabels(view);
    return view;
  }

  @Override
  public final void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only the backup panel is refreshed when the fragment is shown again. The null check covers a
    // view that was never created.
    if (!hidden) {
      // 画面表示時の処理
      View v = this.getView();
      if (v != null) {
        this.updateBackupInfo(v);
      }
    }
  }
}

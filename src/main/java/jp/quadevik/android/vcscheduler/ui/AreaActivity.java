/*
 * Lets the user pick a prefecture and an area and stores both ids in the app registry. Prefectures
 * come from a local master database, pref_master.db, which is copied from the bundled file if
 * missing. Areas for the chosen prefecture are requested through PartnerApi, and the reply goes to
 * AreaCallback. The cmd extra decides where the starting ids come from, which confirm button is
 * visible and which screen opens next. List dialogs return through onDialogResult under request
 * code 1 for prefectures and 2 for areas, and each result updates the ids and then the labels
 * through updateView.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.schedule.model.DisplayOptions;

import app.store.DatabaseHelper;

import app.calendar.AreaCallback;
import app.calendar.AreaClickListener;
import app.calendar.BaseActivity;

import common.AssetDatabaseCopier;

import vaccine.schedule.notify.UserSession;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.belnovan.wm.BackupRestoreActivity;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;
import net.PartnerApi;

public class AreaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default for cmd when the KEY_CMD extra is absent. Case 0 matches no branch in onCreate's
     * button switch, so every confirm button stays hidden.
     */
    public static final int NONE = 0;

    /**
     * Launch mode from KEY_CMD. Values 1 and 3 read the starting ids from the session, other
     * values read them from the registry, and 2, 3 and 1 each choose a different confirm button.
     */
    public int cmd;

    /**
     * Selected ids, where -1 means nothing is chosen; loadAreas and the registry fallback both
     * treat -1 that way.
     */
    public int prefectureId;

    public int areaId;

    /**
     * Parallel arrays: index i pairs prefectureIds[i] with prefectureNames[i], and the list-dialog
     * position maps straight onto them. The area arrays follow the same pairing.
     */
    public int[] prefectureIds;

    public String[] prefectureNames;

    public int[] areaIds;

    public String[] areaNames;

    /**
     * Non-cancelable error dialog. Its retry button is handled by an AreaClickListener built with
     * the same activity and prefecture id, and cancel only dismisses.
     */
    public static void showLoadFailedDialog(AreaActivity activity, int prefectureId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_title_error);
        builder.setMessage("市区町村の取得に失敗しました。");
        builder.setPositiveButton("再試行", new AreaClickListener(activity, prefectureId));
        builder.setNeutralButton("キャンセル", null);
        builder.create().show();
    }

    /**
     * Linear search for the current prefectureId. For example, ids {1, 13, 27} with prefectureId
     * 13 give 1, and an unknown id gives -1. prefectureIds must already be built by onCreate.
     */
    public final int findPrefectureIndex() {
        for (int i = 0; i < this.prefectureIds.length; i++) {
            if (this.prefectureIds[i] == this.prefectureId)
                return i;
        }
        return -1;
    }

    /**
     * Unlike the prefecture search, this accepts areaIds still being null, its default before an
     * area list is stored, and then returns -1.
     */
    public final int findAreaIndex() {
        if (this.areaIds != null) {
            for (int i = 0; i < this.areaIds.length; i++) {
                if (this.areaIds[i] == this.areaId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * A -1 id means no prefecture, so no request is sent. The blocking progress dialog is passed
     * to AreaCallback and is not dismissed here.
     */
    public final void loadAreas(int prefectureId) {
        if (prefectureId == -1)
            return;
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("通信中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        PartnerApi.getInstance().getAreas(App.appContext.getString(R.string.api_area_id), prefectureId).enqueue(new AreaCallback(this, progressDialog, prefectureId));
    }

    /**
     * Any id missing from its list shows an empty label. The area button is enabled only when the
     * prefecture is found, so areas can't be picked without one.
     */
    public final void updateView() {
        String areaName;
        boolean prefectureFound = false;
        int i = findPrefectureIndex();
        String prefectureName = "";
        if (i >= 0)
            prefectureName = this.prefectureNames[i];
        if (i >= 0)
            prefectureFound = true;
        i = findAreaIndex();
        if (i >= 0) {
            areaName = this.areaNames[i];
        } else {
            areaName = "";
        }
        ((TextView)findViewById(R.id.pref_text)).setText(prefectureName);
        ((TextView)findViewById(R.id.area_text)).setText(areaName);
        findViewById(R.id.area_button).setEnabled(prefectureFound);
    }

    /**
     * Both ids must be found in the current lists, not just set. For example, prefectureId 13 and
     * areaId 131016 are stored as "13" and "131016" under "preference" and "area". A negative
     * upsert result counts as failure.
     */
    public final boolean saveSelection() {
        if (findPrefectureIndex() == -1 || findAreaIndex() == -1) {
            showConfirmDialog("エラー", -1, "都道府県・市町村は必須です。");
            return false;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("preference", String.valueOf(this.prefectureId));
        map.put("area", String.valueOf(this.areaId));
        long result = DatabaseHelper.getInstance(getApplicationContext()).upsertRegistryMap(map);
        if (result < 0L) {
            showConfirmDialog("エラー", -1, "情報の登録に失敗しました。");
            return false;
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are the ChildActivity and BackupRestoreActivity launches in
        // onClick, so a finished follow-on screen also closes this one with success.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pref_button) {
            // The current index preselects the item, or -1 when none is selected. The chosen
            // position comes back to onDialogResult under code 1 or 2.
            showListDialog("都道府県の選択", 1, findPrefectureIndex(), this.prefectureNames);
        } else if (view.getId() == R.id.area_button) {
            showListDialog("市区町村の選択", 2, findAreaIndex(), this.areaNames);
        } else if (view.getId() == R.id.area_save_button) {
            if (saveSelection()) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (view.getId() == R.id.area_next_button) {
            if (saveSelection()) {
                // The selection is copied into the shared session options only when one exists.
                // Without one, the ids live only in the registry.
                DisplayOptions requestInfo = UserSession.instance.requestInfoCopy;
                if (requestInfo != null) {
                    requestInfo.prefectureId = this.prefectureId;
                    requestInfo.areaId = this.areaId;
                }
                // Request codes 2 and 1 match the ones onActivityResult accepts to close this
                // screen.
                if (this.cmd == 3) {
                    Intent intent = new Intent(this, BackupRestoreActivity.class);
                    intent.putExtra("CMD_WMSRV", 1);
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(this, ChildActivity.class);
                    intent.putExtra("KEY_CMD", 1);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (view.getId() == R.id.area_save_init_button && saveSelection()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SparseArray<String> sparseArray;
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_area);
        // extras comes from BaseActivity. A missing KEY_CMD gives NONE.
        this.cmd = this.extras.getInt("KEY_CMD", NONE);
        if (savedInstanceState != null) {
            this.prefectureId = this.extras.getInt("KEY_PREF_ID", -1);
            this.areaId = this.extras.getInt("KEY_AREA_ID", -1);
        } else {
            if (this.cmd == 1 || this.cmd == 3) {
                // Modes 1 and 3 expect a session requestInfoCopy here and dereference it without a
                // null check.
                DisplayOptions requestInfo = UserSession.instance.requestInfoCopy;
                this.prefectureId = requestInfo.prefectureId;
                this.areaId = requestInfo.areaId;
            } else {
                // Other modes parse the registry strings. A missing key gives -1, and a
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                String value = databaseHelper.getRegistryValue("preference");
                this.prefectureId = (value == null) ? -1 : Integer.valueOf(value).intValue();
                value = databaseHelper.getRegistryValue("area");
                this.areaId = (value == null) ? -1 : Integer.valueOf(value).intValue();
            }
        }

        Context ctx = getApplicationContext();
        // The helper is static and is created once per process. The bundled file is copied before
        // the first getReadableDatabase, so SQLite opens the copied master instead of creating an
        // empty database.
        SQLiteOpenHelper helper = DatabaseHelper.settingsHelper;
        if (helper == null) {
            DatabaseHelper.settingsHelper = new DatabaseHelper(ctx, "pref_master.db", null, 1, 1);
            // Copy the bundled master database on first use
            if (!AssetDatabaseCopier.databaseExists(ctx, "pref_master.db")) {
                AssetDatabaseCopier.copy(ctx, "pref_master.db");
            }
            helper = DatabaseHelper.settingsHelper;
        }
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        // SparseArray keeps keys sorted, so the arrays ascend by PREFECTURES_ID. If the query
        // throws, whatever rows were read stay in the list after the error dialog.
        SparseArray<String> list = new SparseArray<String>();
        try{
            Cursor cursor = null;
            String sql = " SELECT  PREFECTURES_ID, NAME  FROM PREFECTURES_MASTER  ORDER BY PREFECTURES_ID  ";
            cursor = sqLiteDatabase.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                list.put(cursor.getInt(0), cursor.getString(1));
            }
            cursor.close();

            if (list.size() == 0){
                list = null;
            }

        }catch (Exception e){
            showConfirmDialog("エラー", -1, "都道府県の取得に失敗しました。");
        }
        // An empty master gives an empty list.
        sparseArray = list != null ? list : new SparseArray<String>();

        // Builds the parallel arrays in key order from the sparse array.
        this.prefectureIds = new int[sparseArray.size()];
        this.prefectureNames = new String[sparseArray.size()];
        for (int i = 0; i < sparseArray.size(); i++) {
            this.prefectureIds[i] = sparseArray.keyAt(i);
            this.prefectureNames[i] = sparseArray.valueAt(i);
        }
        // Starts fetching areas for the restored prefecture. With -1, nothing is fetched.
        loadAreas(this.prefectureId);
        // All three confirm buttons start hidden and at most one is shown. cmd 2 shows
        // area_save_button and cmd 3 shows area_next_button. cmd 1 shows area_next_button when
        // loginState is 2, otherwise area_save_init_button.
        findViewById(R.id.area_save_button).setVisibility(View.GONE);
        findViewById(R.id.area_next_button).setVisibility(View.GONE);
        findViewById(R.id.area_save_init_button).setVisibility(View.GONE);
        switch (this.cmd) {
            default:
                break;
            case 2:
                findViewById(R.id.area_save_button).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.area_next_button).setVisibility(View.VISIBLE);
                break;
            case 1:
                if (UserSession.instance.loginState == 2) {
                    findViewById(R.id.area_next_button).setVisibility(View.VISIBLE);
                    break;
                }
                findViewById(R.id.area_save_init_button).setVisibility(View.VISIBLE);
                break;
        }
        // All five views share one listener, and onClick tells them apart by view id.
        findViewById(R.id.pref_button).setOnClickListener(this);
        findViewById(R.id.area_button).setOnClickListener(this);
        findViewById(R.id.area_save_button).setOnClickListener(this);
        findViewById(R.id.area_next_button).setOnClickListener(this);
        findViewById(R.id.area_save_init_button).setOnClickListener(this);
        ((TextView)findViewById(R.id.pref_text)).setText("");
        ((TextView)findViewById(R.id.area_text)).setText("");
    }

    @Override
    public final void onDialogResult(int requestCode, DialogInterface dialog, int which) {
        // which is the picked list position. Negative values are dialog button codes and change
        // nothing. Picking the already selected entry also changes nothing.
        switch (requestCode) {
            default:
                break;
            case 2:
                if (which >= 0 && which != findAreaIndex())
                    this.areaId = this.areaIds[which];
                break;
            case 1:
                if (which >= 0 && which != findPrefectureIndex()) {
                    // A new prefecture refetches areas and clears areaId, because the old area
                    // belongs to the previous prefecture.
                    this.prefectureId = this.prefectureIds[which];
                    loadAreas(this.prefectureId);
                    this.areaId = -1;
                }
                break;
        }
        // Runs for every dialog result, so labels and the area button always match the ids.
        updateView();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_PREF_ID", this.prefectureId);
        outState.putInt("KEY_AREA_ID", this.areaId);
        // KEY_CMD is saved again from the original extras, and the current ids are saved alongside
        // it.
        outState.putInt("KEY_CMD", this.extras.getInt("KEY_CMD"));
    }

    @Override
    public final void initialize() {
        // Sets the action bar title to the residence-setting label.
        setActionBarTitle("居住地設定");
    }
}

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
import android.widget.TextView;

import java.util.HashMap;

import jp.co.belnovan.wm.BackupRestoreActivity;
import jp.quadevik.android.vcscheduler.App;
import net.PartnerApi;

/**
 * Lets the user pick a prefecture and an area. The KEY_CMD extra decides which confirm button is
 * shown and where confirming leads. The choice is stored under the registry keys "preference" and
 * "area".
 */
public class AreaActivity extends BaseActivity implements View.OnClickListener {
    public static final int NONE = 0;

    public int cmd;

    public int prefectureId;

    public int areaId;

    public int[] prefectureIds;

    public String[] prefectureNames;

    public int[] areaIds;

    public String[] areaNames;

    public static void showLoadFailedDialog(AreaActivity activity, int prefectureId) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context)activity);
        builder.setCancelable(false);
        builder.setTitle(2131755168);
        builder.setMessage((CharSequence)"市区町村の取得に失敗しました。");
        builder.setPositiveButton((CharSequence)"再試行", (DialogInterface.OnClickListener)new AreaClickListener((AreaActivity)activity, prefectureId));
        builder.setNeutralButton((CharSequence)"キャンセル", null);
        builder.create().show();
    }

    /**
     * Returns -1 when prefectureId is not listed, including the unset value -1.
     */
    public final int findPrefectureIndex() {
        for (int i = 0; i < this.prefectureIds.length; i++) {
            if (this.prefectureIds[i] == this.prefectureId)
                return i;
        }
        return -1;
    }

    /**
     * areaIds is null until areas have loaded, and that case also gives -1.
     */
    public final int findAreaIndex() {
        int[] arrayOfInt = this.areaIds;
        if (arrayOfInt != null) {
            for (int i = 0; i < arrayOfInt.length; i++) {
                if (this.areaIds[i] == this.areaId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * -1 means no prefecture is chosen, so no request is sent. The progress dialog cannot be
     * cancelled and is passed to AreaCallback.
     */
    public final void loadAreas(int paramInt) {
        if (paramInt == -1)
            return;
        ProgressDialog progressDialog = new ProgressDialog((Context)this);
        progressDialog.setMessage((CharSequence)"通信中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        PartnerApi.getInstance().getAreas(App.appContext.getString(2131755466), paramInt).p(new AreaCallback(this, progressDialog, paramInt));
    }

    /**
     * The area button is enabled only once the prefecture is found. The area text stays empty
     * until areaIds contains areaId.
     */
    public final void updateView() {
        String str4, str2 = "";
        boolean bool = false;
        int i = findPrefectureIndex();
        String str1 = "";
        if (i >= 0)
            str1 = this.prefectureNames[i];
        String str3 = str2;
        if (i >= 0)
            bool = true;
        i = findAreaIndex();
        if (i >= 0) {
            str4 = this.areaNames[i];
        } else {
            str4 = str3;
        }
        ((TextView)findViewById(2131231262)).setText(str1);
        ((TextView)findViewById(2131230829)).setText(str4);
        findViewById(2131230825).setEnabled(bool);
    }

    /**
     * Both ids must match list entries. They are stored as decimal strings, so prefecture 13
     * becomes "13". A negative upsert result means the write failed.
     */
    public final boolean saveSelection() {
        if (findPrefectureIndex() == -1 || findAreaIndex() == -1) {
            showConfirmDialog("エラー", -1, "都道府県・市町村は必須です。");
            return false;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("preference", String.valueOf(this.prefectureId));
        map.put("area", String.valueOf(this.areaId));
        long l = DatabaseHelper.getInstance(getApplicationContext()).upsertRegistryMap(map);
        if (l < 0L) {
            showConfirmDialog("エラー", -1, "情報の登録に失敗しました。");
            return false;
        }
        return true;
    }

    @Override
    public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Request codes 1 and 2 are the ChildActivity and BackupRestoreActivity launches in
        // onClick. -1 is RESULT_OK, so a finished follow-on screen also closes this one with
        // success.
        if ((paramInt1 == 1 || paramInt1 == 2) && paramInt2 == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onClick(View paramView) {
        String[] arrayOfString;

        if (paramView.getId() == 2131231261) {
            arrayOfString = this.prefectureNames;
            showListDialog("都道府県の選択", 1, findPrefectureIndex(), arrayOfString);
        } else if (paramView.getId() == 2131230825) {
            arrayOfString = this.areaNames;
            showListDialog("市区町村の選択", 2, findAreaIndex(), arrayOfString);
        } else if (paramView.getId() == 2131230827) {
            if (saveSelection()) {
                setResult(-1);
                finish();
            }
        } else if (paramView.getId() == 2131230826) {
            if (saveSelection()) {
                // Here minIndex and maxIndex hold the prefecture and area ids. onCreate reads them
                // back for cmd 1 and 3.
                DisplayOptions requestInfo = UserSession.instance.requestInfoCopy;
                if (requestInfo != null) {
                    requestInfo.minIndex = this.prefectureId;
                    requestInfo.maxIndex = this.areaId;
                }
                // cmd 3 continues to BackupRestoreActivity with request 2. Every other cmd
                // continues to ChildActivity with request 1.
                if (this.cmd == 3) {
                    Intent intent = new Intent((Context)this, BackupRestoreActivity.class);
                    intent.putExtra("CMD_WMSRV", 1);
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent1 = new Intent((Context)this, ChildActivity.class);
                    intent1.putExtra("KEY_CMD", 1);
                    startActivityForResult(intent1, 1);
                }
            }
        } else if (paramView.getId() == 2131230828 && saveSelection()) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        SparseArray<String> sparseArray;
        super.onCreate(paramBundle);
        getWindow().setSoftInputMode(3);
        setContentView(2131427356);
        this.cmd = this.extras.getInt("KEY_CMD", NONE);
        if (paramBundle != null) {
            this.prefectureId = this.extras.getInt("KEY_PREF_ID", -1);
            this.areaId = this.extras.getInt("KEY_AREA_ID", -1);
        } else {
            // cmd 1 and 3 start from the session's request copy. Other commands use the stored
            // registry values, with -1 when a key is missing. A stored value must be a decimal
            // integer.
            if (this.cmd == 1 || this.cmd == 3) {
                DisplayOptions requestInfo = UserSession.instance.requestInfoCopy;
                this.prefectureId = requestInfo.minIndex;
                this.areaId = requestInfo.maxIndex;
            } else {
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                String str = databaseHelper.getRegistryValue("preference");
                this.prefectureId = (str == null) ? -1 : Integer.valueOf(str).intValue();
                str = databaseHelper.getRegistryValue("area");
                this.areaId = (str == null) ? -1 : Integer.valueOf(str).intValue();
            }
        }

        Context ctx = getApplicationContext();
        // The master helper is static and built once per process. The bundled database is copied
        // only if it is not already on the device.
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
            e.toString();
            showConfirmDialog("エラー", -1, "都道府県の取得に失敗しました。");
        }
        // An empty master gives an empty list.
        sparseArray = list != null ? list : new SparseArray<String>();

        // These are parallel arrays: index i refers to the same prefecture in both. SparseArray
        // keeps keys sorted, so the order is ascending by PREFECTURES_ID.
        this.prefectureIds = new int[sparseArray.size()];
        this.prefectureNames = new String[sparseArray.size()];
        for (int i = 0; i < sparseArray.size(); i++) {
            this.prefectureIds[i] = sparseArray.keyAt(i);
            this.prefectureNames[i] = sparseArray.valueAt(i);
        }
        loadAreas(this.prefectureId);
        // All three confirm buttons start hidden and at most one is shown. cmd 2 shows 2131230827
        // and cmd 3 shows 2131230826. cmd 1 shows 2131230826 when loginState is 2, otherwise
        // 2131230828.
        findViewById(2131230827).setVisibility(8);
        findViewById(2131230826).setVisibility(8);
        findViewById(2131230828).setVisibility(8);
        switch (this.cmd) {
            default:
                break;
            case 2:
                findViewById(2131230827).setVisibility(0);
                break;
            case 3:
                findViewById(2131230826).setVisibility(0);
                break;
            case 1:
                if (UserSession.instance.loginState == 2) {
                    findViewById(2131230826).setVisibility(0);
                    break;
                }
                findViewById(2131230828).setVisibility(0);
                break;
        }
        findViewById(2131231261).setOnClickListener(this);
        findViewById(2131230825).setOnClickListener(this);
        findViewById(2131230827).setOnClickListener(this);
        findViewById(2131230826).setOnClickListener(this);
        findViewById(2131230828).setOnClickListener(this);
        ((TextView)findViewById(2131231262)).setText("");
        ((TextView)findViewById(2131230829)).setText("");
    }

    @Override
    public final void onDialogResult(int paramInt1, DialogInterface paramDialogInterface, int paramInt2) {
        // Dialog ids 1 and 2 match the showListDialog calls in onClick. A negative index means
        // nothing was picked, and picking the current entry changes nothing.
        switch (paramInt1) {
            default:
                break;
            case 2:
                if (paramInt2 >= 0 && paramInt2 != findAreaIndex())
                    this.areaId = this.areaIds[paramInt2];
                break;
            case 1:
                if (paramInt2 >= 0 && paramInt2 != findPrefectureIndex()) {
                    this.prefectureId = this.prefectureIds[paramInt2];
                    loadAreas(this.prefectureId);
                    // A new prefecture reloads its areas and clears areaId, so no area from the
                    // previous prefecture stays selected.
                    this.areaId = -1;
                }
                break;
        }
        updateView();
    }

    @Override
    public final void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putInt("KEY_PREF_ID", this.prefectureId);
        paramBundle.putInt("KEY_AREA_ID", this.areaId);
        paramBundle.putInt("KEY_CMD", this.extras.getInt("KEY_CMD"));
    }

    @Override
    public final void initialize() {
        setActionBarTitle("居住地設定");
    }
}

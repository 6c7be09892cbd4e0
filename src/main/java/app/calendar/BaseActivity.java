/*
 * Gives the app's screens one shared setup and two shared flows. onCreate settles the extras
 * bundle before it calls initialize, so subclass setup can read extras at once. The dialog helpers
 * only differ in the dialog class and the fragment tag they use. The image flow spans two activity
 * results. showImagePicker stores the callback and starts the pick. The pick result starts
 * ImageSaveTask into crop.jpg in the cache directory. The crop result hands that file's Uri to the
 * stored callback.
 */
package app.calendar;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.x_2;

import java.io.File;
import java.util.Calendar;

import app.datepicker.ChoiceDialog;
import app.datepicker.DialogCallback;
import app.datepicker.MessageDialog;
import app.datepicker.OkMessageDialog;
import app.util.ActionHelper;
import jp.co.belnovan.wm.BackupService;
import jp.quadevik.android.vcscheduler.R;
import vaccine.schedule.notify.ImageSaveTask;

/**
 * Base of the app's screens: keeps the launch extras, lets subclasses set up their action bar in
 * initialize(), shows the app's dialogs (their answers come back to onDialogResult with the request
 * code) and runs the photo pick and crop for showImagePicker.
 */
public class BaseActivity extends x_2 implements DialogCallback {

    /** Request codes of the photo pick (ActionHelper.pickImage) and of the crop (ImageSaveTask). */
    public static final int REQUEST_PICK_IMAGE = 1001;
    public static final int REQUEST_CROP_IMAGE = 1002;

    /** The saved state after a recreation, else the intent's extras; never null. */
    public Bundle extras;

    /** Set when the user leaves the screen with the back key. */
    public boolean backPressed;

    /**
     * Set only by showImagePicker. While it is null, onActivityResult ignores every result,
     * including pick and crop results.
     */
    public UriCallback imageCallback;
    /**
     * Written when the pick result arrives, before ImageSaveTask starts, and read when the crop
     * result arrives.
     */
    public Uri croppedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, the saved state replaces the intent's extras completely; the two are
        // not merged.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        extras = bundle != null ? bundle : new Bundle();
        initialize();
    }

    /** Action-bar setup of the screen; runs in onCreate once extras are set. */
    public void initialize() {
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which may finish the activity, so the lifecycle
        // callbacks that follow already see it as true.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes this screen directly; it does not navigate to a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogResult(int requestCode, DialogInterface dialog, int which) {
    }

    @Override
    public void onDateSelected(Calendar calendar, int requestCode) {
    }

    /** One OK button. */
    public void showConfirmDialog(String title, int requestCode, String message) {
        OkMessageDialog.newInstance(requestCode, title, message, null).show(getFragmentManager(), "dialog12");
    }

    /** Yes and no; yes answers BUTTON_POSITIVE. */
    public void showMessageDialog(String title, int requestCode, String message) {
        showAlertDialog(requestCode, title, message, null, null);
    }

    /** Two buttons with the given labels (null: yes / no). */
    public void showAlertDialog(int requestCode, String title, String message, String positive, String negative) {
        MessageDialog.newInstance(requestCode, title, message, positive, negative, null).show(getFragmentManager(), "dialog01");
    }

    /** A single-choice list; the answer is the index of the picked item. */
    public void showListDialog(String title, int requestCode, int checked, String[] items) {
        ChoiceDialog.newInstance(requestCode, title, items, checked, null).show(getFragmentManager(), "dialog15");
    }

    public void setActionBarTitle(String title) {
        ActionBar bar = getActionBar();
        if (bar == null) {
            return;
        }
        // BaseFragment.configureActionBar turns off the standard title and turns on a custom view.
        // When that custom view is a TextView, the title goes into it, because the standard title
        // would not show.
        View custom = bar.getCustomView();
        if (custom instanceof TextView) {
            ((TextView) custom).setText(title);
        } else {
            bar.setTitle(title);
        }
    }

    /** The action bar of a closed vaccine (type 9) gets its own colour. */
    public void applyActionBarStyle() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.closed_type_bar)));
        }
    }

    public boolean isBackupServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the count limit. The service is matched by its fully qualified
        // class name, returning true on the first match.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BackupService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Picks an image, crops it to a file in the cache and hands that file to the callback. */
    public void showImagePicker(UriCallback callback) {
        imageCallback = callback;
        ActionHelper.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop is dropped without calling the callback, and the callback stays
        // set for the next result.
        if (resultCode != RESULT_OK || imageCallback == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            // Every pick writes to the same cache file crop.jpg. Each delivery is therefore the
            // same Uri, and the file holds only the latest image.
            croppedImage = Uri.fromFile(new File(getCacheDir(), "crop.jpg"));
            new ImageSaveTask(new ActionHelper(this, 0), data.getData(), croppedImage).execute();
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // The data of the crop result is not read; the callback gets the Uri fixed at the pick
            // step.
            imageCallback.onUriSelected(croppedImage);
        }
    }
}

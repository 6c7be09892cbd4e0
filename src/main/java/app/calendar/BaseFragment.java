/*
 * Gives the main screen's tabs their shared behaviour. The shared action bar is set up both on
 * resume and on unhide, and only by a tab that is not hidden, so the visible tab owns the bar. A
 * vaccine-screen result received by any tab is fanned out through MainActivity to every tab.
 */
package app.calendar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import app.datepicker.DialogCallback;
import app.datepicker.GestureListener;
import app.datepicker.MessageDialog;
import jp.quadevik.android.vcscheduler.ui.MainActivity;

/**
 * Base of the main screen's tabs. A tab sets up the action bar whenever it becomes the visible
 * one, reloads in loadContent, and receives the dialogs it shows through DialogCallback.
 */
public class BaseFragment extends Fragment implements DialogCallback {

    /** Request code of the vaccine screen that the lists open. */
    public static final int REQUEST_VACCINE = 100;

    /** Feeds flings to onFragmentShown (to the right) and onFragmentHidden (to the left). */
    public GestureDetector gestureDetector;

    /** Shows the custom action-bar view that the tab sets in its override. */
    public void configureActionBar() {
        // getActivity() must be attached. This method runs only from onResume and onHiddenChanged,
        // both of which happen while the fragment is attached.
        ActionBar bar = getActivity().getActionBar();
        if (bar == null) {
            return;
        }
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
    }

    public void loadContent() {
    }

    /** Fling to the right. */
    public void onFragmentShown() {
    }

    /** Fling to the left. */
    public void onFragmentHidden() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new detector is created each time the view is created, and GestureListener kind 2
        // routes its flings back to this fragment. The base itself returns no view.
        gestureDetector = new GestureDetector(getActivity(), new GestureListener(this, 2));
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs skip setup when they resume, so they do not overwrite the bar of the visible
        // tab.
        if (!isHidden()) {
            configureActionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible matters; hiding leaves the bar for the tab that is shown next.
        if (!hidden) {
            configureActionBar();
        }
    }

    /** Yes and no; yes answers -1 (BUTTON_POSITIVE). */
    public void showErrorDialog(String title, int requestCode, String message) {
        // Unlike BaseActivity's dialogs, which pass null, this fragment is passed to
        // MessageDialog.newInstance.
        MessageDialog.newInstance(requestCode, title, message, null, null, this).show(getFragmentManager(), "dialog01");
    }

    /**
     * The vaccine screen answers OK when it changed the records (the schedules are refreshed by
     * then): every tab reloads, and a CHANGE_TAB_ID extra switches to that tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VACCINE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The cast assumes the tab lives in MainActivity; any other host throws ClassCastException
        // here.
        MainActivity activity = (MainActivity) getActivity();
        activity.refreshFragments();
        // Every tab is reloaded before the switch, so the tab selected next already shows the
        // refreshed records. The default 0 is never used, because hasExtra is checked first.
        if (data != null && data.hasExtra("CHANGE_TAB_ID")) {
            activity.selectTab(data.getIntExtra("CHANGE_TAB_ID", 0));
        }
    }

    @Override
    public void onDialogResult(int requestCode, DialogInterface dialog, int which) {
    }

    @Override
    public void onDateSelected(Calendar calendar, int requestCode) {
    }
}

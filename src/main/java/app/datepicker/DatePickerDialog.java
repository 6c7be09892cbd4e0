/*
 * Builds a DatePicker dialog from its arguments, or from its saved state after a recreation. The
 * calendar travels as a serialized Calendar and is updated from the picker only in
 * onSaveInstanceState. The OK button hands off to MultiDialogClickListener kind 3, while cancel
 * only dismisses. The picker must exist before a save carries the user's choice, so onCreateDialog
 * has to run first.
 */
package app.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import app.backup.MultiDialogClickListener;
import jp.quadevik.android.vcscheduler.R;

import java.util.Calendar;

/**
 * Date picker dialog. With format 1 it picks a full date; with any other value the day field is
 * hidden to pick a year and month.
 */
public class DatePickerDialog extends GestureDialogFragment {

    public DatePicker datePicker;
    public Calendar calendar;
    public int format;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(Calendar date, int format, Fragment target) {
        DatePickerDialog dialog = new DatePickerDialog(0);
        Bundle args = new Bundle();
        // Always 1, the only id CalendarDialog.onDateSelected acts on.
        int id = 1;
        args.putInt("requestcode", id);
        // Stores a copy so that later changes by the caller do not reach the arguments.
        args.putSerializable("calendar", (Calendar)date.clone());
        args.putInt("format", format);
        dialog.setArguments(args);
        if(target != null) {
            // The target is set with request code 0. Without a target fragment, the dialog has
            // none.
            dialog.setTargetFragment(target, 0);
        }
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args;
        // After a recreation the saved bundle holds the picker's last values, so it takes
        // precedence over the original arguments.
        if (savedInstanceState != null) {
            args = savedInstanceState;
            calendar = (Calendar)args.getSerializable("calendar");
            format = args.getInt("format");
        } else {
            args = getArguments();
            calendar = (Calendar)args.getSerializable("calendar");
            format = args.getInt("format");
        }
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects; for example, March is 2.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String title =null;
        // 1: full date picker; otherwise the day spinner is hidden for a year/month choice
        if (format == 1) {
            datePicker = new DatePicker(getActivity());
            datePicker.updateDate(year, month, day);
            datePicker.setCalendarViewShown(false);
        } else {
            // This title marks year-and-month mode, and a non-empty title keeps the dialog's title
            // area.
            title = "年月選択";
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            datePicker = (DatePicker)inflater.inflate(R.layout.fragment_date_picker, null);
            datePicker.updateDate(year, month, day);
            datePicker.setCalendarViewShown(false);
            // Relies on the platform picker layout having a view with the system id "day".
            int id = Resources.getSystem().getIdentifier("day","id","android");  
            View dpDay = datePicker.findViewById(id);  
            dpDay.setVisibility(View.GONE);
        }
        // OK has a listener, MultiDialogClickListener kind 3. Cancel has none and only dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(datePicker)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok,
                        new MultiDialogClickListener(this,3))
                .setNegativeButton(android.R.string.cancel, null);
        Dialog dialog = builder.create();
        // In full-date mode the title is null, so the title area is removed.
        if(TextUtils.isEmpty(title)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before onCreateDialog runs, the picker is null and nothing is saved here.
        if(datePicker != null) {
            // The picker's current values are copied in before saving, so recreation keeps the
            // user's choice; the time fields stay as they were.
            calendar.set(Calendar.YEAR, datePicker.getYear());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

            outState.putSerializable("calendar", calendar);
            outState.putInt("format", format);
        }
    }

    /**
     * This constructor does nothing; only newInstance calls it.
     */
    public DatePickerDialog(int unused) {
    }

}

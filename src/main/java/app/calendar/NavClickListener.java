/*
 * Handles the four calendar action-bar buttons, chosen by the action code given in
 * CalendarFragment.configureActionBar. Code 0 opens a DatePickerDialog for currentMonth under the
 * tag "dialog13", unless a fragment with that tag exists. Codes 1 and 2 step a clone of
 * currentMonth back or forward one month, with the matching slide. Any other code passes
 * DateFormats.createTruncatedCalendar(1) to selectDate, which does nothing if that month is
 * already shown.
 */
package app.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;

import java.util.Calendar;

import app.datepicker.DatePickerDialog;
import vaccine.schedule.notify.DateFormats;

public final class NavClickListener implements View.OnClickListener {
    public final CalendarFragment fragment;
    public final int action;

    public NavClickListener(CalendarFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                Calendar currentCalendar = this.fragment.currentMonth;
                FragmentManager fm = this.fragment.getFragmentManager();
                Fragment prev = fm.findFragmentByTag("dialog13");
                if (prev == null) {
                    DatePickerDialog.newInstance(currentCalendar, 2, this.fragment).show(fm, "dialog13");
                    return;
                }
                return;
            case 1:
                Calendar prevDate = (Calendar) this.fragment.currentMonth.clone();
                prevDate.add(Calendar.MONTH, -1);
                this.fragment.switchMonth(prevDate, 2);
                return;
            case 2:
                Calendar nextDate = (Calendar) this.fragment.currentMonth.clone();
                nextDate.add(Calendar.MONTH, 1);
                this.fragment.switchMonth(nextDate, 1);
                return;
            default:
                Calendar today = DateFormats.createTruncatedCalendar(1);
                this.fragment.selectDate(today);
                return;
        }
    }
}

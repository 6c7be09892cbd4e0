/*
 * Handles taps on a CalendarDialog's date controls, and kind picks the action: 0 opens a
 * DatePickerDialog seeded with the current date, 1 shows the previous month, and any other value
 * shows the next month. Every branch clones current first, so neither the picker nor Calendar.add
 * changes the dialog's own calendar.
 */
package app.datepicker;

import android.view.View;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final int kind;
    public final CalendarDialog calendarDialog;

    public DatePickerClickListener(CalendarDialog calendarDialog, int kind) {
        this.kind = kind;
        this.calendarDialog = calendarDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Calendar calendar = (Calendar) calendarDialog.current.clone();
                // Checking the tag first stops repeated taps from stacking a second picker while
                // one is already attached.
                if (calendarDialog.getFragmentManager().findFragmentByTag("dialog23") == null) {
                    DatePickerDialog.newInstance(calendar, 2, calendarDialog).show(calendarDialog.getFragmentManager(), "dialog23");
                }
                break;
            }
            case 1: {
                Calendar calendar = (Calendar) calendarDialog.current.clone();
                // Subtracting from January rolls back to December of the previous year.
                calendar.add(Calendar.MONTH, -1);
                calendarDialog.showMonth(calendar, 2);
                break;
            }
            default: {
                Calendar calendar = (Calendar) calendarDialog.current.clone();
                // December plus one month rolls over to January of the next year.
                calendar.add(Calendar.MONTH, 1);
                calendarDialog.showMonth(calendar, 1);
                break;
            }
        }
    }
}

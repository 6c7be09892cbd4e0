/*
 * Stores the date chosen in the dialog in the shared registration data, then reads it back to show
 * it on the second step's text view in year-month-day form.
 */
package registration;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.registration.BaseRegisterActivity;
import jp.co.belnovan.wm.reg.ActivityRegistUserSeq02;

/** The birthday picked on the second registration step goes into the entries and onto the screen. */
public final class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {

    public final ActivityRegistUserSeq02 activity;

    public BirthdayPickerListener(ActivityRegistUserSeq02 activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month arrives zero-based from the date dialog and is passed on unchanged.
        BaseRegisterActivity.userData.setBirthday(year, month, dayOfMonth);
        activity.birthdayText.setText(BaseRegisterActivity.userData.getBirthday("yyyy年MM月dd日"));
    }
}

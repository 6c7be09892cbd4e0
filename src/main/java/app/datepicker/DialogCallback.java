package app.datepicker;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Receives results from these dialogs; requestCode tells the dialogs apart.
 */
public interface DialogCallback {
    void onDialogResult(int requestCode, DialogInterface dialog, int which);

    /**
     * id is the request code of the dialog that picked the date.
     */
    void onDateSelected(Calendar calendar, int id);
}

/*
 * One dialog listener serves several dialogs. The constructor stores a target and a kind, and
 * onClick casts target by kind and reacts to which, the pressed button or the chosen item index.
 * Kind 0 retries a backup from the backup screen, 1 stores a chosen region, 2–4 forward results to
 * a DialogCallback the dialog finds, and 5 passes which to an AlertDialogFragment. Every other
 * kind starts a backup task from MainFragment, and only the casts check that kind and target
 * match.
 */
package app.backup;

import app.calendar.AlertDialogFragment;
import app.calendar.MainFragment;
import app.datepicker.ChoiceDialog;
import app.datepicker.DatePickerDialog;
import app.datepicker.DialogCallback;
import app.datepicker.OkMessageDialog;
import app.registration.BaseRegisterActivity;
import app.util.ActionHelper;

import android.content.DialogInterface;

import java.util.Calendar;

import jp.co.belnovan.wm.BackupRestoreActivity;
import jp.co.belnovan.wm.data.StateData;
import jp.co.belnovan.wm.reg.ActivityRegistUserSeq02;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public MultiDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default: {
                final MainFragment fragment = (MainFragment)target;
                // isSyncing is set before the task starts. The task reports back through an
                // ActionHelper of kind 5 on the same fragment.
                fragment.isSyncing = true;
                BackupTask task = new BackupTask(fragment.getActivity(), new ActionHelper(fragment, 5));
                task.execute(new String[]{ "2" });
                return;
            }
            case 1: {
                // which is the chosen list index. It is stored first and then read back through
                // getRegionIndex to pick the label from STATE_ARRAY.
                BaseRegisterActivity.userData.setRegionIndex(which);
                ActivityRegistUserSeq02 seq02 = (ActivityRegistUserSeq02)target;
                seq02.regionText.setText(StateData.STATE_ARRAY[BaseRegisterActivity.userData.getRegionIndex()]);
                dialog.dismiss();
                return;
            }
            case 4: {
                final OkMessageDialog messageDialog = (OkMessageDialog)target;
                DialogCallback callback = messageDialog.findCallback();
                if (callback != null) {
                    callback.onDialogResult(messageDialog.requestCode, dialog, which);
                }
                return;
            }
            case 3: {
                DatePickerDialog pickerDialog = (DatePickerDialog)target;
                // getMonth is zero-based, like Calendar.MONTH, so the value is stored without
                // adjustment.
                int newYear = pickerDialog.datePicker.getYear();
                int newMonth = pickerDialog.datePicker.getMonth();
                int newDay = pickerDialog.datePicker.getDayOfMonth();
                DialogCallback callback = pickerDialog.findCallback();
                if (callback != null) {
                    pickerDialog.calendar.set(Calendar.YEAR, newYear);
                    pickerDialog.calendar.set(Calendar.MONTH, newMonth);
                    pickerDialog.calendar.set(Calendar.DAY_OF_MONTH, newDay);
                    // The callback gets a clone, so later changes to the dialog's calendar do not
                    // reach it. With no callback, the calendar stays unchanged.
                    callback.onDateSelected((Calendar) pickerDialog.calendar.clone(), pickerDialog.requestCode);
                }
                return;
            }
            case 2: {
                final ChoiceDialog choiceDialog = (ChoiceDialog)target;
                DialogCallback callback = choiceDialog.findCallback();
                if (callback != null) {
                    callback.onDialogResult(choiceDialog.requestCode, dialog, which);
                }
                // onDismiss runs even when no callback was found.
                choiceDialog.onDismiss(dialog);
                return;
            }
            case 0: {
                BackupRestoreActivity activity = (BackupRestoreActivity)target;
                // Retry runs the backup again with the same "2" argument and a result listener of
                // kind 0, so a second failure offers retry again.
                new BackupTask(activity, new BackupResultListener(activity, 0)).execute(new String[]{ "2" });
                return;
            }
            case 5: {
                AlertDialogFragment alert = (AlertDialogFragment)target;
                alert.sendResult(which);
                alert.T(false, false);
                return;
            }
        }
    }
}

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
                fragment.isSyncing = true;
                BackupTask task = new BackupTask(fragment.getActivity(), new ActionHelper(fragment, 5));
                task.execute(new String[]{ "2" });
                return;
            }
            case 1: {
                BaseRegisterActivity.userData.setRegionIndex(which);
                ActivityRegistUserSeq02 sub = (ActivityRegistUserSeq02)target;
                sub.regionText.setText(StateData.STATE_ARRAY[BaseRegisterActivity.userData.getRegionIndex()]);
                dialog.dismiss();
                return;
            }
            case 4: {
                final OkMessageDialog dialog0 = (OkMessageDialog)target;
                DialogCallback callback = dialog0.findCallback();
                if (callback != null) {
                    callback.onDialogResult(dialog0.requestCode, dialog, which);
                }
                return;
            }
            case 3: {
                DatePickerDialog dialog0 = (DatePickerDialog)target;
                int newYear = dialog0.datePicker.getYear();
                int newMonth = dialog0.datePicker.getMonth();
                int newDay = dialog0.datePicker.getDayOfMonth();
                DialogCallback callback = dialog0.findCallback();
                if (callback != null) {
                    dialog0.calendar.set(Calendar.YEAR, newYear);
                    dialog0.calendar.set(Calendar.MONTH, newMonth);
                    dialog0.calendar.set(Calendar.DAY_OF_MONTH, newDay);
                    callback.onDateSelected((Calendar) dialog0.calendar.clone(), dialog0.requestCode);
                }
                return;
            }
            case 2: {
                final ChoiceDialog dialog0 = (ChoiceDialog)target;
                DialogCallback callback = dialog0.findCallback();
                if (callback != null) {
                    callback.onDialogResult(dialog0.requestCode, dialog, which);
                }
                dialog0.onDismiss(dialog);
                return;
            }
            case 0: {
                BackupRestoreActivity activity = (BackupRestoreActivity)target;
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

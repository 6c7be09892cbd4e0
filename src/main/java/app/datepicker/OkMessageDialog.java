/*
 * Shows a message dialog with a single confirm button. newInstance stores the request code, title
 * and message, always puts a null OK label, and sets an optional target fragment. onCreateDialog
 * therefore always labels the button with the platform "yes" string and gives its clicks to a
 * MultiDialogClickListener of kind 4. Cancelling reports BUTTON_NEGATIVE to the DialogCallback
 * found by findCallback.
 */
package app.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.backup.MultiDialogClickListener;
import app.calendar.BaseFragment;

public class OkMessageDialog extends GestureDialogFragment {

    public OkMessageDialog() {
    }

    public static OkMessageDialog newInstance(int requestCode, String title, String message,
                                              BaseFragment target) {
        OkMessageDialog dialog = new OkMessageDialog(0);
        Bundle args = new Bundle();
        args.putInt("requestcode", requestCode);
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        // A null label makes onCreateDialog fall back to the platform "yes" text.
        args.putString("KEY_OK", null);
        dialog.setArguments(args);
        if(target != null) {
            dialog.setTargetFragment(target, 0);
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogCallback callback = findCallback();
        // With no callback, cancelling simply closes the dialog without reporting.
        if(callback != null) {
            callback.onDialogResult(requestCode, dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        super.onCancel(dialog);

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();

        String okLabel = args.getString("KEY_OK");
        if(okLabel == null) {
            okLabel = getString(android.R.string.yes);
        }

        builder.setTitle(args.getString("KEY_TITLE"))
                .setMessage(args.getString("KEY_MESSAGE"))
                .setPositiveButton(okLabel, new MultiDialogClickListener(this,4));
        return builder.create();
    }

    public OkMessageDialog(int unused) {
    }

}

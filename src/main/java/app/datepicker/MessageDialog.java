/*
 * Shows a two-button yes/no style message dialog and routes every outcome to a DialogCallback.
 * newInstance stores the request code, title, message and button labels in arguments and sets an
 * optional target fragment. onCreateDialog reads those arguments, falling back to the platform
 * "yes" and "no" strings for missing labels, and gives each button a ButtonClickListener that
 * forwards the button id. onCancel reports cancellation as BUTTON_NEGATIVE, so callers see the
 * same result for the negative button and for cancelling.
 */
package app.datepicker;

import app.calendar.BaseFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class MessageDialog extends GestureDialogFragment {

    public MessageDialog() {
    }

    /**
     * Null labels are stored as they are, which makes onCreateDialog use the default yes/no text.
     */
    public static MessageDialog newInstance(int requestCode, String title, String message,
                                            String okLabel, String cancelLabel,
                                            BaseFragment target) {
        MessageDialog dialog = new MessageDialog(0);
        Bundle args = new Bundle();
        args.putInt("requestcode", requestCode);
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        args.putString("KEY_OK", okLabel);
        args.putString("KEY_CANCEL", cancelLabel);
        dialog.setArguments(args);
        if(target != null) {
            dialog.setTargetFragment(target, 0);
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogCallback callback = findCallback();
        if(callback != null) {
            callback.onDialogResult(requestCode, dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        super.onCancel(dialog);

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only the arguments are read, not saved state; arguments are kept when the fragment is
        // recreated.
        Bundle args = getArguments();

        String okLabel = args.getString("KEY_OK");
        if(okLabel == null) {
            okLabel = getString(android.R.string.yes);
        }
        String cancelLabel = args.getString("KEY_CANCEL");
        if(cancelLabel == null) {
            cancelLabel = getString(android.R.string.no);
        }
        builder.setTitle(args.getString("KEY_TITLE"))
                .setMessage(args.getString("KEY_MESSAGE"))
                .setPositiveButton(okLabel, new ButtonClickListener(this,1))
                .setNegativeButton(cancelLabel, new ButtonClickListener(this,0));
        return builder.create();
    }

    public MessageDialog(int unused) {
    }

}

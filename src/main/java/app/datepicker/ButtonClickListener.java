package app.datepicker;

import android.content.DialogInterface;

/**
 * Forwards a MessageDialog button press to its callback with the dialog's request code and the
 * button id i. Both branches do the same thing, and without a callback nothing happens.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final MessageDialog owner;

    public ButtonClickListener(MessageDialog owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0:
                MessageDialog md0 = this.owner;
                DialogCallback callback = md0.findCallback();
                if (callback != null) {
                    callback.onDialogResult(md0.requestCode, dialogInterface, i);
                }
                return;
            default:
                MessageDialog md1 = this.owner;
                DialogCallback callback2 = md1.findCallback();
                if (callback2 != null) {
                    callback2.onDialogResult(md1.requestCode, dialogInterface, i);
                }
                return;
        }
    }
}

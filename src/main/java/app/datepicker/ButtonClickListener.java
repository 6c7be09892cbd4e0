package app.datepicker;

import android.content.DialogInterface;

/**
 * Forwards a MessageDialog button press to its callback with the dialog's request code and the
 * button id. Both branches do the same thing, and without a callback nothing happens.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final MessageDialog owner;

    public ButtonClickListener(MessageDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                DialogCallback callback = this.owner.findCallback();
                if (callback != null) {
                    callback.onDialogResult(this.owner.requestCode, dialog, which);
                }
                return;
            default:
                DialogCallback positiveCallback = this.owner.findCallback();
                if (positiveCallback != null) {
                    positiveCallback.onDialogResult(this.owner.requestCode, dialog, which);
                }
                return;
        }
    }
}

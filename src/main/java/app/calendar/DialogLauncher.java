/*
 * Collects a title, message, labels, request code and cancelable flag, and shows them as an
 * AlertDialogFragment. show writes the argument keys that AlertDialogFragment.U reads, with items
 * and negative label always null, so the dialog has no item list and no negative button. The
 * fragment is then passed to a_2 with the tag "acdialog", and d(true) is called.
 */
package app.calendar;

import android.os.Bundle;

import androidx.fragment.app.L_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.u_2;

public final class DialogLauncher {
    public String cancelLabel;
    public String message;
    public final BaseActivity activity;
    public String positiveLabel;
    public int requestCode = -1;
    public String title;
    /**
     * Defaults to true; AlertDialogFragment applies it when it builds the dialog.
     */
    public boolean cancelable = true;

    public DialogLauncher(BaseActivity activity) {
        this.activity = activity;
    }

    public void show() {
        Bundle args = new Bundle();
        args.putString("title", this.title);
        args.putString("message", this.message);
        args.putStringArray("items", null);
        args.putString("positive_label", this.positiveLabel);
        args.putString("negative_label", null);
        args.putString("cancel_label", this.cancelLabel);
        args.putBoolean("cancelable", this.cancelable);

        u_2 fragment = new AlertDialogFragment();
        fragment.R(this.requestCode);
        fragment.P(args);

        L_2 fm = this.activity.n();
        a_2 transaction = new a_2(fm);
        transaction.e(0, fragment, "acdialog", 1);
        transaction.d(true);
    }
}

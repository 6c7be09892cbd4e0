package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the support library's dialog fragment: added without a
 * container it shows the dialog that U (onCreateDialog) makes, u0, cancelable as p0 says; a cancel
 * goes to onCancel, and T (dismissInternal) or the dialog's dismissal removes it.
 */
public class m_2 extends u_2 implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public boolean p0 = true;
    public Dialog u0;
    L_2 manager;

    public Dialog U(Bundle savedInstanceState) {
        return new Dialog(e());
    }

    /** Shows the dialog once the manager has attached this fragment. */
    void show(L_2 fragmentManager) {
        manager = fragmentManager;
        // Only U is called here; the library's dialog fragment also calls onCreateView and sets
        // that view as the dialog's content.
        Dialog dialog = U(null);
        u0 = dialog;
        dialog.setCancelable(p0);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        T(true, true);
    }

    public void T(boolean allowStateLoss, boolean fromOnDismiss) {
        Dialog dialog = u0;
        if (dialog == null) {
            return;
        }
        u0 = null;
        if (!fromOnDismiss) {
            dialog.dismiss();
        }
        if (manager != null) {
            manager.remove(this);
        }
    }
}

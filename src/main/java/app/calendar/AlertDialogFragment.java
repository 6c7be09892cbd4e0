/*
 * Builds an AlertDialog from argument values and reports the user's choice back as a result code.
 * U reads the keys that DialogLauncher.show writes, leaves out any title, message, item list or
 * button whose value is null or empty, and routes every item and button to one
 * MultiDialogClickListener. sendResult copies the optional "params" bundle into an Intent and
 * delivers it through m(true) when that is non-null, else through a pending result. onCancel
 * reports BUTTON_NEUTRAL through the same path.
 */
package app.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.m_2;

import app.backup.MultiDialogClickListener;

public class AlertDialogFragment extends m_2 {
    public AlertDialogFragment() { }

    @Override
    public Dialog U(Bundle savedInstanceState) {
        String title = this.t.getString("title");
        String message = this.t.getString("message");
        String[] items = this.t.getStringArray("items");
        String positiveLabel = this.t.getString("positive_label");
        String negativeLabel = this.t.getString("negative_label");
        String cancelLabel = this.t.getString("cancel_label");
        // The flag is kept in p0 and, when u0 already holds a Dialog, applied to that dialog
        // directly; when u0 is null only p0 receives it.
        boolean cancelable = this.p0 = this.t.getBoolean("cancelable");
        Dialog dialog = this.u0;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(e());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // One listener instance, built with code 5, serves the item list and all three buttons, so
        // only the which value it receives tells them apart.
        MultiDialogClickListener listener = new MultiDialogClickListener(this, 5);
        if (items != null && items.length > 0) {
            builder.setItems(items, listener);
        }
        if (!TextUtils.isEmpty(positiveLabel)) {
            builder.setPositiveButton(positiveLabel, listener);
        }
        // "negative_label" becomes the negative button and "cancel_label" the neutral one.
        if (!TextUtils.isEmpty(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, listener);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            builder.setNeutralButton(cancelLabel, listener);
        }
        return builder.create();
    }

    /**
     * Returns true once the result is handed off, and false only when the pending intent was
     * cancelled, after showing a short toast; the extras from "params" travel unchanged in both
     * delivery paths.
     */
    public boolean sendResult(int resultCode) {
        Intent intent = new Intent();
        Bundle params = this.t.getBundle("params");
        if (params != null) {
            intent.putExtras(params);
        }

        if (m(true) != null) {
            m(true).u(n(), resultCode, intent);
            return true;
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending result with the same
        // request code, and FLAG_IMMUTABLE stops send from filling in the intent.
        PendingIntent pendingIntent = e().createPendingResult(n(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send(resultCode);
            return true;
        } catch (PendingIntent.CanceledException e) {
            Toast.makeText(e(), "失敗しました。", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissal by cancel reports the neutral (cancel) button.
        sendResult(DialogInterface.BUTTON_NEUTRAL);
    }

    @Override
    public void v() {
        this.R = true;
    }

    @Override
    public View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}

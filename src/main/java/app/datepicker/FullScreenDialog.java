/*
 * Builds a full-screen, untitled dialog with a translucent black background from a fixed layout,
 * and binds its close button to an ActionClickListener of kind 7 that is given the dialog.
 * requestFeature is called before setContentView, as the Android window API requires.
 */
package app.datepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.backup.ActionClickListener;
import jp.quadevik.android.vcscheduler.R;

public class FullScreenDialog extends GestureDialogFragment {

    public FullScreenDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.fragment_dialog_fullscreen);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
        dialog.findViewById(R.id.closeButton).setOnClickListener(
                new ActionClickListener(dialog,7));
        return dialog;
    }

    public FullScreenDialog(int unused) {
    }

}

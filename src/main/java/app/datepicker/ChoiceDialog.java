/*
 * Shows a titled single-choice list in a dialog and reports cancellation to a DialogCallback as
 * BUTTON_NEGATIVE. newInstance packs the request code, title, items and preselected index into
 * arguments and sets an optional target fragment. onCreateDialog reads them from saved state when
 * present, otherwise from the arguments, and hands item clicks to a MultiDialogClickListener of
 * kind 2. onSaveInstanceState writes the title, items and index back under the same keys.
 */
package app.datepicker;

import app.calendar.MainFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import app.backup.MultiDialogClickListener;
import jp.quadevik.android.vcscheduler.R;

public class ChoiceDialog extends GestureDialogFragment {

    public String title;
    public String[] items;
    public int selected;

    public ChoiceDialog() {
    }

    public static ChoiceDialog newInstance(int requestCode, String title,
                                           String[] items, int selected,
                                           MainFragment target) {
        // Uses the one-argument constructor; the no-argument one is kept for the framework to
        // recreate the fragment.
        ChoiceDialog dialog = new ChoiceDialog(0);
        Bundle args = new Bundle();
        args.putInt("requestcode", requestCode);
        args.putString("title", title);
        args.putSerializable("items", items);
        args.putInt("index", selected);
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
            // Cancelling by back press or outside touch is reported just like a negative button,
            // before the default handling runs.
            callback.onDialogResult(requestCode, dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        super.onCancel(dialog);

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }

        title = args.getString("title");
        items = (String[])args.getSerializable("items");
        selected = args.getInt("index");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.select_dialog_singlechoice, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setSingleChoiceItems(adapter, selected, new MultiDialogClickListener(this,2));
        return builder.create();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putSerializable("items", items);
        outState.putInt("index",selected);
    }

    public ChoiceDialog(int unused) {
    }
}

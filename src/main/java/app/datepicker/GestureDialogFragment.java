/*
 * Base dialog fragment that feeds touches to a GestureDetector built on a kind-0 GestureListener.
 * Subclasses only override onSwipeForward, onSwipeBackward and onTapUp, which do nothing or return
 * false by default. onCreateDialog must run before gestureDetector is used. It also restores
 * requestCode, which onSaveInstanceState writes back under the same key.
 */
package app.datepicker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Calendar;

public abstract class GestureDialogFragment extends DialogFragment implements DialogCallback {
    public GestureDetector gestureDetector;
    public final GestureListener gestureListener = new GestureListener(this, 0);
    public int requestCode;

    /**
     * The target fragment takes precedence over the host activity, and the result is null when
     * neither implements DialogCallback.
     */
    public final DialogCallback findCallback() {
        return getTargetFragment() instanceof DialogCallback ? (DialogCallback) getTargetFragment() : getActivity() instanceof DialogCallback ? (DialogCallback) getActivity() : null;
    }

    @Override
    public void onDateSelected(Calendar calendar, int requestCode) {
    }

    @Override
    public final void onDialogResult(int requestCode, DialogInterface dialog, int which) {
    }

    public void onSwipeBackward() {
    }

    public void onSwipeForward() {
    }

    public boolean onTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over arguments, so a recreated fragment keeps its code. On first
        // creation the arguments bundle must be set.
        if (savedInstanceState != null) {
            this.requestCode = savedInstanceState.getInt("requestcode");
        } else {
            this.requestCode = getArguments().getInt("requestcode");
        }
        this.gestureDetector = new GestureDetector(getActivity().getApplicationContext(), this.gestureListener);
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestcode", this.requestCode);
    }
}

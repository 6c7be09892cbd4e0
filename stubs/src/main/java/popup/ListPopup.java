package popup;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * Stand-in for the support library's list popup: the fields that
 * app.datepicker.DismissTouchListener reads when it drives one.
 */
public final class ListPopup {
    public PopupWindow popupWindow;
    public Handler handler;
    public Runnable delayedRunnable;
}

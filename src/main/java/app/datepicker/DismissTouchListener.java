/*
 * Routes touch events by kind. Kinds 0 and 1 feed them to the gesture detector of a CalendarDialog
 * or a CalendarFragment and return its result. Any other kind treats the target as a ListPopup and
 * times a press-and-hold inside its popup window.
 */
package app.datepicker;

import app.calendar.CalendarFragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import popup.ListPopup;

public final class DismissTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public DismissTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                // The detector's result becomes the listener's result, so whether the view treats
                // the event as handled follows GestureListener's answer.
                return ((CalendarDialog) this.target).gestureDetector.onTouchEvent(motionEvent);
            case 1:
                return ((CalendarFragment) this.target).gestureDetector.onTouchEvent(motionEvent);
            default: {
                int action = motionEvent.getAction();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                ListPopup listPopup = (ListPopup) this.target;
                // A press inside the showing popup's bounds schedules delayedRunnable after 250 ms.
                if (action == MotionEvent.ACTION_DOWN) {
                    PopupWindow popupWindow = listPopup.popupWindow;
                    // Coordinates are truncated to ints and tested as half-open ranges, so for a
                    // 300-pixel-wide popup, x 299 counts as inside and x 300 does not.
                    if (popupWindow != null && popupWindow.isShowing() && x >= 0 && x < listPopup.popupWindow.getWidth() && y >= 0 && y < listPopup.popupWindow.getHeight()) {
                        listPopup.handler.postDelayed(listPopup.delayedRunnable, 250L);
                        return false;
                    }
                }
                // ACTION_UP cancels the pending runnable, so only a press held 250 ms lets it run.
                if (action == MotionEvent.ACTION_UP) {
                    listPopup.handler.removeCallbacks(listPopup.delayedRunnable);
                }
                // Every ListPopup path returns false and leaves the event to the view's own
                // handling.
                return false;
            }
        }
    }
}

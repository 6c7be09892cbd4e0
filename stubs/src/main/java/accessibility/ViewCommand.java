package accessibility;

import android.view.View;

/**
 * Stand-in for the support library's accessibility view command: the
 * swipe-dismiss command slides a view out.
 */
public interface ViewCommand {
    boolean slideOut(View view);
}

package text;

import android.widget.TextView;

/**
 * Stand-in for the emoji library's TextView helper: the view it serves.
 */
public class TextViewHelper {
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
    }
}

/*
 * Accepts an edit only when its entire input is ASCII digits; anything else, such as 12a or
 * full-width digits, is replaced with nothing.
 */
package vaccine.schedule.notify;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumericOnlyFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence input, int start, int end, Spanned existingText, int replaceStart, int replaceEnd) {
        if (input.toString().matches("^[0-9]+$")) {
            return input;
        }
        return "";
    }
}

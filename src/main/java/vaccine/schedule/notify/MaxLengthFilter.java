/*
 * Limits text length in Unicode code points rather than chars, so a surrogate pair counts as one
 * character. filter is the InputFilter hook that trims each edit to the room left under maxLength.
 * truncateCodePoints is a standalone helper that cuts any text to 200 code points.
 */
package vaccine.schedule.notify;

import android.text.InputFilter;
import android.text.Spanned;

public final class MaxLengthFilter implements InputFilter {
    public final int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public static CharSequence truncateCodePoints(CharSequence input) {
        if (input == null) {
            return null;
        }
        int length = input.length();
        int codePointCount = Character.codePointCount(input, 0, length);
        if (codePointCount <= 200) {
            return input;
        }
        // With no surrogate pairs, chars equal code points and a plain cut is enough.
        if (codePointCount == length) {
            return input.subSequence(0, 200);
        }
        int index = 0;
        int count = 0;
        // Steps over each code point, taking two chars for a valid surrogate pair, and cuts right
        // after the 200th, so a pair is never split.
        while (index < length) {
            int next = index + 1;
            if (Character.isHighSurrogate(input.charAt(index)) &&
                    next < length && Character.isLowSurrogate(input.charAt(next))) {
                index += 2;
            } else {
                index = next;
            }
            count++;
            if (count == 200) {
                return input.subSequence(0, index);
            }
        }
        return null;
    }

    @Override
    public final CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart,
            int destEnd) {
        int destLength = dest.length();
        int codePoints = Character.codePointCount(dest, 0, destLength);
        int inputCodePoints = Character.codePointCount(source, 0, source.length());
        CharSequence replacedSegment = dest.subSequence(destStart, destEnd);
        int replacedCodePoints = Character.codePointCount(replacedSegment, 0, replacedSegment.length());
        // The replaced span counts as freed room: maxLength 10 with 8 code points present and 1
        // being replaced leaves 3.
        int remaining = this.maxLength - codePoints + replacedCodePoints;
        if (remaining > 0) {
            // InputFilter treats null as accepting the input unchanged; any returned text replaces
            // it.
            if (remaining >= inputCodePoints) {
                return null;
            }
            int keepEnd = sourceStart + remaining;
            if (inputCodePoints == source.length()) {
                return source.subSequence(sourceStart, keepEnd);
            }
            int sourceLength = source.length();
            if (sourceStart >= 0 && sourceLength >= keepEnd) {
                int currentIndex = sourceStart;
                int accepted = 0;
                while (currentIndex < sourceLength) {
                    int next = currentIndex + 1;
                    if (Character.isHighSurrogate(source.charAt(currentIndex)) && next < sourceLength && Character.isLowSurrogate(source.charAt(next))) {
                        currentIndex += 2;
                    } else {
                        currentIndex = next;
                    }
                    accepted++;
                    if (accepted == remaining) {
                        return source.subSequence(sourceStart, currentIndex);
                    }
                }
            }
        }
        // No room left, or bounds that don't fit, rejects the whole input by replacing it with
        // nothing.
        return "";
    }
}

/*
 * Static text helpers: plain concatenation in three argument shapes, a lookup from a 1-based
 * barcode format code to its name, and a builder for a cast error naming the type of an iterator's
 * next element. The only shared state is the constant name table.
 */
package app.util;

import java.util.Iterator;

/**
 * String concatenation helpers.
 */
public final class StringUtil {

    /** Names of barcode formats by their 1-based code. */
    private static final String[] FORMAT_NAMES = {"AZTEC", "CODABAR", "CODE_39", "CODE_93", "CODE_128",
            "DATA_MATRIX", "EAN_8", "EAN_13", "ITF", "MAXICODE", "PDF_417", "QR_CODE", "RSS_14",
            "RSS_EXPANDED", "UPC_A", "UPC_E", "UPC_EAN_EXTENSION"};

    private StringUtil() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends the two strings to the builder and returns its text. */
    public static String concat(StringBuilder builder, String second, String third) {
        // The builder is changed in place, so the two strings stay appended after the call and a
        // reused builder keeps growing.
        return builder.append(second).append(third).toString();
    }

    /** first, the number, then last: ("(", 5, "%)") gives "(5%)". */
    public static String format(String first, int number, String last) {
        return first + number + last;
    }

    /** The name of a barcode format code, or "null" for an unknown one. */
    public static String formatName(int code) {
        // Codes 1 to 17 map to the entry one below them, so 1 gives AZTEC and 17 gives
        // UPC_EAN_EXTENSION. Codes 0, negatives and 18 up give the four-letter text, not a null
        // reference.
        return code >= 1 && code <= FORMAT_NAMES.length ? FORMAT_NAMES[code - 1] : "null";
    }

    /** The error for an element of an unexpected type: the iterator's next element. */
    public static ClassCastException castError(Iterator iterator) {
        // The element is consumed from the iterator; with none left, next() throws
        // NoSuchElementException instead of an error being returned.
        Object element = iterator.next();
        return new ClassCastException(element == null ? "null" : element.getClass().getName());
    }
}

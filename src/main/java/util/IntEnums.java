/*
 * Builds the codes 1 to n, so values(3) gives {1, 2, 3} and values(0) gives an empty array.
 */
package util;

/** Enum helper: the 1-based codes of an enum of n values. */
public final class IntEnums {

    private IntEnums() {
    }

    public static int[] values(int n) {
        int[] codes = new int[n];
        for (int i = 0; i < n; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }
}

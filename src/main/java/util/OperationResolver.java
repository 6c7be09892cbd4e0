/*
 * Turns a 1-based code into its 0-based ordinal, so code 1 gives 0.
 */
package util;

/** Enum helper: the ordinal of an operation given by its 1-based code. */
public final class OperationResolver {

    private OperationResolver() {
    }

    public static int ordinal(int code) {
        return code - 1;
    }
}

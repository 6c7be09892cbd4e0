/*
 * Turns an int flag into its boolean text; only exactly 1 counts as true, so 2 or -1 print false.
 */
package com.brivelor.cloud.async.executor;

/**
 * Value formatting helpers.
 */
public final class ValueFormatter {

    private ValueFormatter() {
    }

    /** An int flag as the backup file writes it: "true" for 1, "false" otherwise. */
    public static String flagToString(int flag) {
        return flag == 1 ? "true" : "false";
    }
}

package com.brivelor.cloud.async.executor;

/**
 * Value formatting helpers (merged under this name by the shrinker).
 */
public final class o_2 {

    private o_2() {
    }

    /** An int flag as the backup file writes it: "true" for 1, "false" otherwise. */
    public static String f(int flag) {
        return flag == 1 ? "true" : "false";
    }
}

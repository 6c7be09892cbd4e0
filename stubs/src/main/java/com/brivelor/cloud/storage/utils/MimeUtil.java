package com.brivelor.cloud.storage.utils;

import java.util.Locale;

/** Stand-in for the cloud SDK's MIME helper. */
public final class MimeUtil {

    private MimeUtil() {
    }

    /** The lower-case extension after the last dot of a file name; "" when there is none. */
    public static String getSuffixOfFile(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}

package com.brivelor.cloud.storage.resumabletransfer.impl;

/** Stand-in (cloud SDK): MIME types of the file extensions the PhotoColle service takes. */
public final class PhotoColleMIMEUtil {

    private PhotoColleMIMEUtil() {
    }

    /** The MIME type of a lower-case extension; null for one the service doesn't take. */
    public static String getMIMETypeByExtension(String extension) {
        switch (extension) {
            case "jpg":
            case "jpeg":
            case "jpe":
                return "image/jpeg";
            case "3gp":
                return "video/3gpp";
            case "avi":
                return "video/avi";
            case "mov":
            case "qt":
                return "video/quicktime";
            case "mp4":
                return "video/mp4";
            case "mts":
            case "m2ts":
                return "video/vnd.mts";
            case "mpg":
            case "mpeg":
                return "video/mpeg";
            default:
                return null;
        }
    }
}

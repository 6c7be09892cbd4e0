package web;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the social SDK's URL helpers: https URLs with the bundle
 * as query parameters; web dialogs go to the stand-in server on this machine.
 */
public final class MediaUtils {
    public static final String DIALOG_AUTHORITY = "localhost:18080";

    private MediaUtils() {
    }

    public static String getDialogAuthority() {
        return DIALOG_AUTHORITY;
    }

    public static Uri buildUri(String authority, String path, Bundle parameters) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(authority).path(path);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                // The SDK adds only String values; this stub adds any non-null value as text.
                if (value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        return builder.build();
    }
}

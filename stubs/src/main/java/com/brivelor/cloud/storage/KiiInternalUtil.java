package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.utils.Utils;

/** Stand-in (cloud SDK): internal URI helpers. */
public final class KiiInternalUtil {

    private KiiInternalUtil() {
    }

    /** The object's (or file's) URI; null while it is not saved; IllegalStateException once deleted. */
    public static Uri toUri2(KiiObject object) {
        return object.holderUri();
    }

    /** The REST URL of a kiicloud:// URI on the current site. */
    public static String restUrl(String kiicloudUri) {
        return Utils.getUFEUri(Uri.parse(kiicloudUri)).toString();
    }
}

package com.brivelor.cloud.storage.photocolle;

import com.brivelor.cloud.storage.Kii;

/** Stand-in (cloud SDK): where the PhotoColle service is (setting photocolle.baseUrl of kii.properties). */
public final class _KiiCloudPhotoColleInternalBridge {

    private _KiiCloudPhotoColleInternalBridge() {
    }

    public static String getBaseUrl() {
        return Kii.setting("photocolle.baseUrl");
    }
}

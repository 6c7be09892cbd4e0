package com.brivelor.cloud.storage.photocolle;

import android.content.Context;

/** Stand-in (cloud SDK): the app's connection to the PhotoColle service. */
public class KiiPhotoColleSocialConnect {

    public KiiCloudPhotoColle getKiiCloudPhotocolle(Context context) {
        return new KiiCloudPhotoColle(context);
    }
}

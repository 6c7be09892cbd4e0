package com.brivelor.cloud.storage.photocolle;

import android.content.Context;

import com.brivelor.sdk.photocolle.AuthSession;

/** Stand-in (cloud SDK): the PhotoColle service as signed in on this device. */
public class KiiCloudPhotoColle {

    private final Context context;

    KiiCloudPhotoColle(Context context) {
        this.context = context;
    }

    /** The session saved by the last sign-in or refresh; IllegalStateException when there is none. */
    public AuthSession getAuthenticationContext() {
        AuthSession session = AuthSession.load(context);
        if (session == null) throw new IllegalStateException("Not signed in to PhotoColle.");
        return session;
    }
}

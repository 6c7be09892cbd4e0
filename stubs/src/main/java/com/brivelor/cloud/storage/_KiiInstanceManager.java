package com.brivelor.cloud.storage;

import com.brivelor.cloud.storage.photocolle.KiiPhotoColleSocialConnect;

/** Stand-in (cloud SDK): the SDK's shared instances. */
public final class _KiiInstanceManager {

    private static final _KiiInstanceManager INSTANCE = new _KiiInstanceManager();
    private final KiiPhotoColleSocialConnect photoColle = new KiiPhotoColleSocialConnect();

    private _KiiInstanceManager() {
    }

    public static _KiiInstanceManager getInstance() {
        return INSTANCE;
    }

    public KiiPhotoColleSocialConnect getPhotoColleSocialConnect() {
        return photoColle;
    }
}

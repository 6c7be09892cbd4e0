package com.brivelor.cloud.storage;

import android.net.Uri;

import com.brivelor.cloud.storage.engine.KiiHttp;
import com.brivelor.cloud.storage.exception.app.AppException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in (cloud SDK): the current user's push registration of this device. */
public class KiiPushInstallation {

    KiiPushInstallation() {
    }

    /** Registers the device's push registration id for the current user. */
    public void install(String registrationId) throws AppException, IOException {
        try {
            KiiHttp.json("POST", KiiInternalUtil.restUrl("kiicloud://installations"), new JSONObject()
                    .put("installationRegistrationID", registrationId).put("deviceType", "ANDROID"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void uninstall(String registrationId) throws AppException, IOException {
        KiiHttp.send("DELETE", KiiInternalUtil.restUrl("kiicloud://installations/ANDROID:" + Uri.encode(registrationId)), null);
    }
}

package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiUser;

/**
 * Stand-in (cloud SDK): results of KiiUser's sign-up and login calls, on the main thread. The
 * int is the id of the call.
 */
public abstract class KiiUserCallBack {

    public void onLoginCompleted(int token, KiiUser user, Exception exception) {
    }

    public void onRegisterCompleted(int token, KiiUser user, Exception exception) {
    }
}

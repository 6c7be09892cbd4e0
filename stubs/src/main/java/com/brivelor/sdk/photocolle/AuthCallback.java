package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): the result of a sign-in or refresh: a session, or the error. */
public interface AuthCallback {

    void onAuthenticated(AuthSession session, Exception exception);
}

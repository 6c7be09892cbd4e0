package com.brivelor.sdk.photocolle;

/** Stand-in (PhotoColle SDK): proof data for a service that a sign-in option carries. */
public abstract class Credentials {
}

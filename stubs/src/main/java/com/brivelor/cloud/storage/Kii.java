package com.brivelor.cloud.storage;

/**
 * Stand-in for the cloud SDK's entry class (its real core can't be had): initialize keeps the
 * app id, key and site that later calls read.
 */
public final class Kii {

    /** Data centre of the app. */
    public enum Site { JP }

    private static String appId;
    private static String appKey;
    static Site site;

    private Kii() {
    }

    public static void initialize(String appId, String appKey, Site site) {
        Kii.appId = appId;
        Kii.appKey = appKey;
        Kii.site = site;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }
}

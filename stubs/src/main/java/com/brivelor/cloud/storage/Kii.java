package com.brivelor.cloud.storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the cloud SDK's entry class: initialize keeps the app id, key and site that later
 * calls read. Each site's server is a setting in kii.properties
 * (see README, "Settings").
 */
public final class Kii {

    /** Data centre of the app. */
    public enum Site { JP }

    private static String appId;
    private static String appKey;
    static Site site;
    private static Properties settings;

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

    /** The REST base URL of the site given to initialize (setting site.<SITE>). */
    public static String getBaseURL() {
        // Unlike the cloud SDK, where each Site maps to a built-in server address, this reads the
        // address from kii.properties and gives null when the site has no entry there.
        return setting("site." + site);
    }

    /** A value of kii.properties; null when it is not set. */
    public static String setting(String name) {
        synchronized (Kii.class) {
            if (settings == null) {
                Properties loaded = new Properties();
                try (InputStream in = Kii.class.getResourceAsStream("/kii.properties")) {
                    if (in != null) loaded.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("kii.properties unreadable", e);
                }
                settings = loaded;
            }
        }
        return settings.getProperty(name);
    }

    /** An app-scope group with the given name, created on the server by save(). */
    public static KiiGroup group(String name) {
        return new KiiGroup(name);
    }

    /** The server code entry of the given name. */
    public static KiiServerCodeEntry serverCodeEntry(String name) {
        return new KiiServerCodeEntry(name);
    }
}

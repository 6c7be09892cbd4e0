/*
 * Timeout defaults of 30000 ms, that is 30 seconds, for connecting and for reading.
 */
package jp.valradex.api.internal.util;

/**
 * Defaults of the HTTP client (milliseconds); the configuration's values replace them.
 */
public final class WLApiConstants {

    public static final Integer HTTP_DEFAULT_CONNECTION_TIMEOUT = 30000;
    public static final Integer HTTP_DEFAULT_READ_TIMEOUT = 30000;

    private WLApiConstants() {
    }
}

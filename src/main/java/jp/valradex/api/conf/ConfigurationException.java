/*
 * Subclasses WatashiMoveException, so a handler for that type also catches configuration failures;
 * it wraps either a message or a cause.
 */
package jp.valradex.api.conf;

import jp.valradex.api.WatashiMoveException;

/**
 * A configuration or scenario file is missing, unreadable or incomplete.
 */
public class ConfigurationException extends WatashiMoveException {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}

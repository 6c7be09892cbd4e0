/*
 * Codes 1 and 2 as boxed Short constants; compare them with equals rather than ==.
 */
package jp.valradex.api.code;

/**
 * Kinds of health data (healthid): health check results and lifestyle answers.
 */
public final class HealthId {

    public static final Short HEALTH_CHECK = 1;
    public static final Short LIFE_STYLE = 2;

    private HealthId() {
    }
}

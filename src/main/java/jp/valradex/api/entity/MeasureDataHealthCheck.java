package jp.valradex.api.entity;

/**
 * Health check results (healthid HEALTH_CHECK).
 */
public class MeasureDataHealthCheck extends MeasureData {
}

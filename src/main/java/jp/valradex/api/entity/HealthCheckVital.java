package jp.valradex.api.entity;

/**
 * One health data record: its date, data type and values.
 */
public class HealthCheckVital extends Vital<MeasureDataAllHealthCheck> {
}

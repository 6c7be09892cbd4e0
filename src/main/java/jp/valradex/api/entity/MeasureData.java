package jp.valradex.api.entity;

/**
 * Base of the measurement values of each device.
 */
public class MeasureData {
}

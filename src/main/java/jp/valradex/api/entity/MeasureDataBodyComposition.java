package jp.valradex.api.entity;

/**
 * Measurement values of the body composition device.
 */
public class MeasureDataBodyComposition extends MeasureData {
}

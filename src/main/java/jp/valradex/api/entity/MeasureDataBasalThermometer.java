package jp.valradex.api.entity;

/**
 * Measurement values of the basal thermometer device.
 */
public class MeasureDataBasalThermometer extends MeasureData {
}

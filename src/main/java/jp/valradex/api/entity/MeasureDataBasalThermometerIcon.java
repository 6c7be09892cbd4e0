package jp.valradex.api.entity;

/**
 * Measurement values of the basal thermometer icon device.
 */
public class MeasureDataBasalThermometerIcon extends MeasureData {
}

package jp.valradex.api.entity;

/**
 * Measurement values of the memo device.
 */
public class MeasureDataMemo extends MeasureData {
}

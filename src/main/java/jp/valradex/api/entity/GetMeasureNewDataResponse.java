package jp.valradex.api.entity;

/**
 * Measurements that came in since the last new-data call, in the form of GetMeasureDataResponse.
 */
public class GetMeasureNewDataResponse<T> extends GetMeasureDataResponse<T> {
}

package jp.valradex.api.entity;

/**
 * Request of the new-data calls (getActivityMeasureNewData, getBodyCompositionMeasureNewData).
 */
public class GetMeasureNewDataRequest extends BaseRequest {
}

package jp.valradex.api.entity;

/**
 * Request of WatashiMoveApi.getServiceInfo.
 */
public class GetServiceInfoRequest extends BaseRequest {
}

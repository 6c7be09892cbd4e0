package jp.valradex.api.entity;

/**
 * Request of WatashiMoveApi.updateServiceInfo.
 */
public class UpdateServiceInfoRequest extends BaseRequest {
}

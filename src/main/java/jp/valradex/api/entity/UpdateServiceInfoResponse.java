package jp.valradex.api.entity;

/**
 * Response of WatashiMoveApi.updateServiceInfo.
 */
public class UpdateServiceInfoResponse extends BaseResponse {
}

package jp.valradex.api.entity;

/**
 * Response of WatashiMoveApi.getSessionInfo.
 */
public class GetSessionInfoResponse extends BaseResponse {
}

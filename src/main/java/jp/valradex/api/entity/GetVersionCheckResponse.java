package jp.valradex.api.entity;

/**
 * Response of WatashiMoveApi.getVersionCheck.
 */
public class GetVersionCheckResponse extends BaseResponse {
}

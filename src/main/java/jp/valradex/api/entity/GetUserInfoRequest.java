package jp.valradex.api.entity;

/**
 * Request of WatashiMoveApi.getUserInfo.
 */
public class GetUserInfoRequest extends BaseRequest {
}

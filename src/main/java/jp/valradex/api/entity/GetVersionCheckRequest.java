package jp.valradex.api.entity;

/**
 * Request of WatashiMoveApi.getVersionCheck.
 */
public class GetVersionCheckRequest extends BaseRequest {
}

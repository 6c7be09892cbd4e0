package jp.valradex.api.entity;

/**
 * Request of WatashiMoveApi.getFunctionEnable.
 */
public class GetFunctionEnableRequest extends BaseRequest {
}

package jp.valradex.api.entity;

/**
 * Base of the API responses.
 */
public class BaseResponse {
}

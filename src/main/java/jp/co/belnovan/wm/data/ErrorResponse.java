/*
 * Error reply with a numeric code plus error and message strings, matched by field name.
 */
package jp.co.belnovan.wm.data;

public class ErrorResponse {
	public int code;
	public String error;
	public String message;
}

/*
 * Checked base exception for API calls, whose four constructors pass message and cause straight to
 * Exception.
 */
package jp.valradex.api;

/**
 * API実行中に起きる共通の例外
 */
public class WatashiMoveException extends Exception {

	public WatashiMoveException() {
	}

	public WatashiMoveException(String message, Throwable cause) {
		super(message, cause);
	}

	public WatashiMoveException(Throwable cause) {
		super(cause);
	}

	public WatashiMoveException(String message) {
		super(message);
	}

}

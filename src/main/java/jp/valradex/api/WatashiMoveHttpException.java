package jp.valradex.api;

/**
 * HTTPレスポンスがステータスコード200以外の場合に発生する例外。
 */
public class WatashiMoveHttpException extends WatashiMoveException {

	/**
	 * レスポンスのコンテンツ本文
	 */
	private String responseMessage;

	/**
	 * レスポンスのHTTPステータスコード
	 */
	private Short statusCode;

	/**
	 * レスポンスのコンテンツ本文を返す。
	 * @return {@link #responseMessage}
	 */
	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * レスポンスのHTTPステータスコードを返す。
	 * @return {@link #statusCode}
	 */
	public Short getStatusCode() {
		return statusCode;
	}

	/**
	 * レスポンスのコンテンツ本文を設定する。
	 * @param respMes {@link #responseMessage}
	 */
	public void setResponseMessage(String respMes) {
		responseMessage = respMes;
	}

	/**
	 * レスポンスのHTTPステータスコードを設定する。
	 * @param statCode {@link #statusCode}
	 */
	public void setStatusCode(Short statCode) {
		statusCode = statCode;
	}

	/**
	 * No Exception message or cause is set. The status and body are only available through the
	 * getters.
	 */
	public WatashiMoveHttpException(Short statCode, String mes) {
		responseMessage = mes;
		statusCode = statCode;
	}

	/**
	 * Used for failures that have no response, so statusCode and responseMessage stay null.
	 */
	public WatashiMoveHttpException(Exception e) {
		super(e);
	}

}

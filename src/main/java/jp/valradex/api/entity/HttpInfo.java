/*
 * Holds the raw text of one HTTP exchange as a plain bean: the request URL, the request and
 * response headers, and the request and response bodies. Values are stored and returned unchanged,
 * with no parsing or encoding here.
 */
package jp.valradex.api.entity;

import java.util.List;
import java.util.Map;

/**
 * HTTP関連の情報を保持するクラス。
 *
 */
public class HttpInfo {

	private String requestBody;
	/**
	 * Each header name maps to a list because a header may repeat. The maps are stored and
	 * returned by reference, not copied.
	 */
	private Map<String, List<String>> requestHeader;
	private String requestURL;
	private String responseBody;
	private Map<String, List<String>> responseHeader;
	public String getRequestBody() {
		return requestBody;
	}

	public Map<String, List<String>> getRequestHeader() {
		return requestHeader;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public Map<String, List<String>> getResponseHeader() {
		return responseHeader;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public void setRequestHeader(Map<String, List<String>> requestHeader) {
		this.requestHeader = requestHeader;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public void setResponseHeader(Map<String, List<String>> responseHeader) {
		this.responseHeader = responseHeader;
	}

	@Override
	public String toString() {
		// Prints the bodies in full alongside the headers, so a long body makes a long log line.
		return "HttpInfo [requestHeader=" + requestHeader + ", requestBody="
				+ requestBody + ", responseHeader=" + responseHeader
				+ ", responseBody=" + responseBody + ", requestURL="
				+ requestURL + "]";
	}
}

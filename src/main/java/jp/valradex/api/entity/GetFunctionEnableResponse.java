/*
 * Response holding a service use status code and an end limit string, bound from the JSON keys
 * service_use_status and end_limit.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetFunctionEnableResponse extends BaseResponse {
	/**
	 * Short, so Jackson rejects a JSON number outside -32768 to 32767 instead of truncating it,
	 * and a missing key leaves null.
	 */
	@JsonProperty("service_use_status")
	private Short serviceUseStatus;
	@JsonProperty("end_limit")
	private String endLimit;

	public String getEndLimit() {
		return endLimit;
	}

	public Short getServiceUseStatus() {
		return serviceUseStatus;
	}

	public void setEndLimit(String endLimit) {
		this.endLimit = endLimit;
	}

	public void setServiceUseStatus(Short serviceUseStatus) {
		this.serviceUseStatus = serviceUseStatus;
	}

	@Override
	public String toString() {
		return "GetFunctionEnableResponse [serviceUseStatus=" + serviceUseStatus + ", endLimit=" + endLimit + "]";
	}

}

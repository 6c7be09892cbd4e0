/*
 * Request body carrying a function id and an expiry date string, which Jackson writes under the
 * snake_case keys function_id and expired_date given by the annotations.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetCancelListRequest extends BaseRequest {
	@JsonProperty("function_id")
	private Integer functionId;
	/**
	 * Kept as a raw String, so no date format is checked here and whatever the caller sets is
	 * serialized unchanged.
	 */
	@JsonProperty("expired_date")
	private String expiredDate;

	public String getExpiredDate() {
		return expiredDate;
	}

	public Integer getFunctionId() {
		return functionId;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public void setFunctionId(Integer functionId) {
		this.functionId = functionId;
	}

	@Override
	public String toString() {
		return "GetCancelListRequest [functionId=" + functionId + ", expiredDate=" + expiredDate +  "]";
	}

}

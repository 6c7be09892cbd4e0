/*
 * Response that Jackson fills from JSON with a user_ids array and an expired_date string; toString
 * renders the array through Arrays.toString, so its elements appear rather than an array identity.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class GetCancelListResponse extends BaseResponse {
	@JsonProperty("user_ids")
	private Integer[] userIds;

	@JsonProperty("expired_date")
	private String expiredDate;

	public String getExpiredDate() {
		return expiredDate;
	}

	/**
	 * Returns the stored array itself, so a caller that edits it changes this response.
	 */
	public Integer[] getUserIds() {
		return userIds;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public void setUserIds(Integer[] userIds) {
		this.userIds = userIds;
	}

	@Override
	public String toString() {
		return "GetCancelListResponse [expiredDate=" + expiredDate + ", userIds=" + Arrays.toString(userIds) + "]";
	}

}

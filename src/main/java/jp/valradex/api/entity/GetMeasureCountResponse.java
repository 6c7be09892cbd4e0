/*
 * Response with a total count and an array of per-device Data entries, each carrying a device
 * code, a count and two extra counts. Jackson builds the nested Data objects from the datas array,
 * and toString expands them through Arrays.toString, which calls Data.toString on each.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class GetMeasureCountResponse extends BaseResponse {
	@JsonProperty("total_count")
	private Integer totalCount;
	/**
	 * Bound from the key "datas" through its getter/setter names; a missing key leaves null, which
	 * toString prints as "null".
	 */
	private Data[] datas;

	public Data[] getDatas() {
		return datas;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setDatas(Data[] datas) {
		this.datas = datas;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		return "GetMeasureCountResponse [totalCount=" + totalCount
				+ ", datas=" + Arrays.toString(datas) + "]";
	}

	public static class Data {
		private Short device;
		private Integer count;
		/**
		 * The annotation is needed because a JSON key starting with a digit cannot be a Java field
		 * name, so the field uses another identifier and the annotation keeps the original key.
		 */
		@JsonProperty("312_ex1_count")
		private Integer ex312Ex1Count;
		@JsonProperty("312_ex2_count")
		private Integer ex312Ex2Count;

		public Integer getCount() {
			return count;
		}

		public Short getDevice() {
			return device;
		}

		public Integer getEx312Ex1Count() {
			return ex312Ex1Count;
		}

		public Integer getEx312Ex2Count() {
			return ex312Ex2Count;
		}

		public void setCount(Integer count) {
			this.count = count;
		}

		public void setDevice(Short device) {
			this.device = device;
		}

		public void setEx312Ex1Count(Integer ex312Ex1Count) {
			this.ex312Ex1Count = ex312Ex1Count;
		}

		public void setEx312Ex2Count(Integer ex312Ex2Count) {
			this.ex312Ex2Count = ex312Ex2Count;
		}

		@Override
		public String toString() {
			return "Data [device=" + device + ", count=" + count
					+ ", ex312Ex1Count=" + ex312Ex1Count + ", ex312Ex2Count="
					+ ex312Ex2Count + "]";
		}

	}
}

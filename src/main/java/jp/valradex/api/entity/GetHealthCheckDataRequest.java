/*
 * Request parameters for a health-check data query: an id, a summary flag, unit and type codes,
 * paging by offset, count and sort, a last-update timestamp, a start and end date and a sequence
 * number. Jackson maps the multi-word fields to snake_case keys through the annotations, while
 * healthid, offset, count and sort use their own names. Every field is a boxed type, so any left
 * unset stays null rather than defaulting to zero. Dates are plain strings, so their format is
 * whatever the caller supplies.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetHealthCheckDataRequest extends BaseRequest {
	/**
	 * Unannotated, so Jackson takes its key from the getHealthid/setHealthid pair, giving
	 * "healthid".
	 */
	private Short healthid;
	@JsonProperty("sum_flag")
	private Short sumFlag;
	@JsonProperty("data_unit")
	private Short dataUnit;
	@JsonProperty("data_type")
	private Short dataType;
	/**
	 * offset and count are Integer while the code fields are Short, so paging values above 32767
	 * still fit.
	 */
	private Integer offset;
	private Integer count;
	private Short sort;
	@JsonProperty("last_update_datetime")
	private String lastUpdateDatetime;
	@JsonProperty("start_date")
	private String startDate;
	@JsonProperty("end_date")
	private String endDate;
	@JsonProperty("sequence_no")
	private Integer sequenceNo;

	public Integer getCount() {
		return count;
	}

	public Short getDataType() {
		return dataType;
	}

	public Short getDataUnit() {
		return dataUnit;
	}

	public String getEndDate() {
		return endDate;
	}

	public Short getHealthid() {
		return healthid;
	}

	public String getLastUpdateDatetime() {
		return lastUpdateDatetime;
	}

	public Integer getOffset() {
		return offset;
	}

	public Integer getSequenceNo() {
		return sequenceNo;
	}

	public Short getSort() {
		return sort;
	}

	public String getStartDate() {
		return startDate;
	}

	public Short getSumFlag() {
		return sumFlag;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setDataType(Short dataType) {
		this.dataType = dataType;
	}

	public void setDataUnit(Short dataUnit) {
		this.dataUnit = dataUnit;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setHealthid(Short healthid) {
		this.healthid = healthid;
	}

	public void setLastUpdateDatetime(String lastUpdateDatetime) {
		this.lastUpdateDatetime = lastUpdateDatetime;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setSequenceNo(Integer sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public void setSort(Short sort) {
		this.sort = sort;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setSumFlag(Short sumFlag) {
		this.sumFlag = sumFlag;
	}

	@Override
	public String toString() {
		return "GetHealthCheckDataRequest [healthid=" + healthid + ", sumFlag="
				+ sumFlag + ", dataUnit=" + dataUnit + ", dataType=" + dataType
				+ ", offset=" + offset + ", count=" + count + ", sort=" + sort
				+ ", lastUpdateDatetime=" + lastUpdateDatetime + ", startDate="
				+ startDate + ", endDate=" + endDate + ", sequenceNo="
				+ sequenceNo + "]";
	}

}

/*
 * Request for a measurement count filtered by device, data type, last-update timestamp, date range
 * and sequence number. It has the shape of GetMeasureDataRequest without the summary, unit and
 * paging fields. Annotated fields serialize under snake_case keys.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetMeasureCountRequest extends BaseRequest {
	/**
	 * Unannotated, so Jackson derives the key "device" from getDevice/setDevice.
	 */
	private Short device;
	@JsonProperty("data_type")
	private Short dataType;
	@JsonProperty("last_update_datetime")
	private String lastUpdateDatetime;
	@JsonProperty("start_date")
	private String startDate;
	@JsonProperty("end_date")
	private String endDate;
	@JsonProperty("sequence_no")
	private Integer sequenceNo;

	public Short getDataType() {
		return dataType;
	}

	public Short getDevice() {
		return device;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getLastUpdateDatetime() {
		return lastUpdateDatetime;
	}

	public Integer getSequenceNo() {
		return sequenceNo;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setDataType(Short dataType) {
		this.dataType = dataType;
	}

	public void setDevice(Short device) {
		this.device = device;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setLastUpdateDatetime(String lastUpdateDatetime) {
		this.lastUpdateDatetime = lastUpdateDatetime;
	}

	public void setSequenceNo(Integer sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	@Override
	public String toString() {
		// Prints each field, showing "null" for any unset one, and does not include anything the
		// superclass holds.
		return "GetMeasureCountRequest [device=" + device + ", dataType="
				+ dataType + ", lastUpdateDatetime=" + lastUpdateDatetime
				+ ", startDate=" + startDate + ", endDate=" + endDate
				+ ", sequenceNo=" + sequenceNo + "]";
	}

}

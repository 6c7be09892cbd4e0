/*
 * Holds a measurement date string and a sequence number that Jackson binds from JSON, reading
 * "measuredate" by its own name and "sequence_no" through the annotation.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExData {
	private String measuredate;
	/**
	 * Boxed Integer, so a missing sequence_no stays null, which toString prints as "null".
	 */
	@JsonProperty("sequence_no")
	private Integer sequenceNo;

	public String getMeasuredate() {
		return measuredate;
	}

	public Integer getSequenceNo() {
		return sequenceNo;
	}

	public void setMeasuredate(String measuredate) {
		this.measuredate = measuredate;
	}

	public void setSequenceNo(Integer sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	@Override
	public String toString() {
		return "ExData [measuredate=" + measuredate + ", sequenceNo=" + sequenceNo + "]";
	}

}

package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One health data record: its date, data type and values.
 */
public class HealthCheckVital {

    private String measuredate;
    @JsonProperty("data_type")
    private Short dataType;
    private MeasureDataAllHealthCheck measuredatas;

    public String getMeasuredate() {
        return measuredate;
    }

    public void setMeasuredate(String measuredate) {
        this.measuredate = measuredate;
    }

    public Short getDataType() {
        return dataType;
    }

    public void setDataType(Short dataType) {
        this.dataType = dataType;
    }

    public MeasureDataAllHealthCheck getMeasuredatas() {
        return measuredatas;
    }

    public void setMeasuredatas(MeasureDataAllHealthCheck measuredatas) {
        this.measuredatas = measuredatas;
    }
}

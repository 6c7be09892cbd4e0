/*
 * One dated measurement, generic over the device's value class T so the same wrapper serves every
 * device.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One measurement: its date, data type and the device's values.
 */
public class Vital<T> {

    /**
     * Kept as the text the service sends; no date parsing happens here.
     */
    private String measuredate;
    /**
     * The wire name is data_type, mapped onto the camel-case field by the annotation.
     */
    @JsonProperty("data_type")
    private Short dataType;
    private T measuredatas;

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

    public T getMeasuredatas() {
        return measuredatas;
    }

    public void setMeasuredatas(T measuredatas) {
        this.measuredatas = measuredatas;
    }

    /**
     * Relies on T's own toString for the values.
     */
    @Override
    public String toString() {
        return "Vital [measuredate=" + measuredate + ", dataType=" + dataType + ", measuredatas=" + measuredatas + "]";
    }
}

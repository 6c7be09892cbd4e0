/*
 * Generic measurement response: an overall update time plus VitalData entries whose values are of
 * type T, the device's measurement class.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * Measurements read from the service, by device.
 */
public class GetMeasureDataResponse<T> extends BaseResponse {

    @JsonProperty("all_last_update_datetime")
    private String allLastUpdateDatetime;
    private VitalData<T>[] datas;

    public String getAllLastUpdateDatetime() {
        return allLastUpdateDatetime;
    }

    public void setAllLastUpdateDatetime(String allLastUpdateDatetime) {
        this.allLastUpdateDatetime = allLastUpdateDatetime;
    }

    public VitalData<T>[] getDatas() {
        return datas;
    }

    public void setDatas(VitalData<T>[] datas) {
        this.datas = datas;
    }

    /**
     * Arrays.toString prints a null array as "null" and each entry through its own toString, so a
     * null datas does not throw here.
     */
    @Override
    public String toString() {
        return "GetMeasureDataResponse [allLastUpdateDatetime=" + allLastUpdateDatetime + ", datas="
                + Arrays.toString(datas) + "]";
    }
}

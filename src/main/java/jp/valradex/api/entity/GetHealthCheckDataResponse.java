/*
 * Health data from the service: an overall update time plus one HealthCheckData per kind, held
 * with plain getters and setters.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Health data read from the service, by kind.
 */
public class GetHealthCheckDataResponse extends BaseResponse {

    /**
     * Maps the JSON key all_last_update_datetime onto the camel-case field, while datas keeps its
     * own name.
     */
    @JsonProperty("all_last_update_datetime")
    private String allLastUpdateDatetime;
    private HealthCheckData[] datas;

    public String getAllLastUpdateDatetime() {
        return allLastUpdateDatetime;
    }

    public void setAllLastUpdateDatetime(String allLastUpdateDatetime) {
        this.allLastUpdateDatetime = allLastUpdateDatetime;
    }

    public HealthCheckData[] getDatas() {
        return datas;
    }

    public void setDatas(HealthCheckData[] datas) {
        this.datas = datas;
    }
}

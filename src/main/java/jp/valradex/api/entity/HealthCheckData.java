/*
 * Groups the health records of one kind: the kind code, its last update time and its
 * HealthCheckVital entries.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The health data records of one kind (healthid).
 */
public class HealthCheckData {

    /**
     * JSON last_update_datetime maps here; healthid is a boxed Short, so compare it with the
     * HealthId constants using equals.
     */
    @JsonProperty("last_update_datetime")
    private String lastUpdateDatetime;
    private Short healthid;
    private HealthCheckVital[] vitals;

    public String getLastUpdateDatetime() {
        return lastUpdateDatetime;
    }

    public void setLastUpdateDatetime(String lastUpdateDatetime) {
        this.lastUpdateDatetime = lastUpdateDatetime;
    }

    public Short getHealthid() {
        return healthid;
    }

    public void setHealthid(Short healthid) {
        this.healthid = healthid;
    }

    public HealthCheckVital[] getVitals() {
        return vitals;
    }

    public void setVitals(HealthCheckVital[] vitals) {
        this.vitals = vitals;
    }
}

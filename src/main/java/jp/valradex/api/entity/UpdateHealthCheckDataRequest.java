/*
 * Request body for sending health records: datas holds Data entries, each pairing a kind code
 * (healthid) with that kind's HealthCheckVital entries, written as the fields healthid and vitals.
 * Data is an inner class, so each instance is tied to an enclosing request.
 */
package jp.valradex.api.entity;

/**
 * Health data records to add or replace, by kind (healthid).
 */
public class UpdateHealthCheckDataRequest extends BaseRequest {

    public class Data {

        private Short healthid;
        private HealthCheckVital[] vitals;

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

    private Data[] datas;

    public Data[] getDatas() {
        return datas;
    }

    public void setDatas(Data[] datas) {
        this.datas = datas;
    }
}

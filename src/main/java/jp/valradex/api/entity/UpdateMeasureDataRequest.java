/*
 * Request body for sending device measurements: datas holds one Data entry per device code, each
 * with a Vital list typed by the device's value class T, plus the activity device's two extra
 * lists. The JsonProperty annotations map the Java fields to the wire names 312_ex1 and 312_ex2,
 * because a Java field name cannot start with a digit.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Measurements to add or replace, by device (a record with the same date is replaced).
 */
public class UpdateMeasureDataRequest<T> extends BaseRequest {

    public class Data {

        private Short device;
        /**
         * Typed by the request's T, so one request carries the values of a single device class.
         */
        private Vital<T>[] vitals;
        @JsonProperty("312_ex1")
        private VitalEx<MeasureDataWorkoutLog>[] ex312Ex1;
        @JsonProperty("312_ex2")
        private VitalEx<MeasureDataWeeklyGoal>[] ex312Ex2;

        public Short getDevice() {
            return device;
        }

        public void setDevice(Short device) {
            this.device = device;
        }

        public Vital<T>[] getVitals() {
            return vitals;
        }

        public void setVitals(Vital<T>[] vitals) {
            this.vitals = vitals;
        }

        public VitalEx<MeasureDataWorkoutLog>[] getEx312Ex1() {
            return ex312Ex1;
        }

        public void setEx312Ex1(VitalEx<MeasureDataWorkoutLog>[] ex312Ex1) {
            this.ex312Ex1 = ex312Ex1;
        }

        public VitalEx<MeasureDataWeeklyGoal>[] getEx312Ex2() {
            return ex312Ex2;
        }

        public void setEx312Ex2(VitalEx<MeasureDataWeeklyGoal>[] ex312Ex2) {
            this.ex312Ex2 = ex312Ex2;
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

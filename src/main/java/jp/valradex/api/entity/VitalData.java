/*
 * One device's block of a measurement response: the dated Vital list for the device's value class
 * T, the activity device's two extra lists, and a totals field for each. Each annotated field maps
 * a snake-case or digit-led wire name onto a Java field. Fields missing from the JSON, such as the
 * totals when they were not requested, stay null.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * The measurements of one device, with their totals when asked for (sum_flag).
 */
public class VitalData<T> {

    @JsonProperty("last_update_datetime")
    private String lastUpdateDatetime;
    private Short device;
    private Vital<T>[] vitals;
    @JsonProperty("312_ex1")
    private VitalEx<MeasureDataWorkoutLog>[] ex312Ex1;
    @JsonProperty("312_ex2")
    private VitalEx<MeasureDataWeeklyGoal>[] ex312Ex2;
    /**
     * A single T object of summed values, unlike the extra lists, whose totals are arrays of their
     * entry types.
     */
    private T totals;
    @JsonProperty("312_ex1_totals")
    private MeasureDataWorkoutLog[] ex312Ex1Totals;
    @JsonProperty("312_ex2_totals")
    private MeasureDataWeeklyGoal[] ex312Ex2Totals;

    public String getLastUpdateDatetime() {
        return lastUpdateDatetime;
    }

    public void setLastUpdateDatetime(String lastUpdateDatetime) {
        this.lastUpdateDatetime = lastUpdateDatetime;
    }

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

    public T getTotals() {
        return totals;
    }

    public void setTotals(T totals) {
        this.totals = totals;
    }

    public MeasureDataWorkoutLog[] getEx312Ex1Totals() {
        return ex312Ex1Totals;
    }

    public void setEx312Ex1Totals(MeasureDataWorkoutLog[] ex312Ex1Totals) {
        this.ex312Ex1Totals = ex312Ex1Totals;
    }

    public MeasureDataWeeklyGoal[] getEx312Ex2Totals() {
        return ex312Ex2Totals;
    }

    public void setEx312Ex2Totals(MeasureDataWeeklyGoal[] ex312Ex2Totals) {
        this.ex312Ex2Totals = ex312Ex2Totals;
    }

    /**
     * Prints only the update time, device, vitals and totals; the 312 lists and their totals are
     * not shown.
     */
    @Override
    public String toString() {
        return "VitalData [lastUpdateDatetime=" + lastUpdateDatetime + ", device=" + device + ", vitals="
                + Arrays.toString(vitals) + ", totals=" + totals + "]";
    }
}

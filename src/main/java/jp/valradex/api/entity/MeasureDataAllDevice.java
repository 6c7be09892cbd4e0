/*
 * Carries one measurement record of any device by giving each device type its own field, with a
 * getter and a setter for each. Nothing here enforces that only one field is set, so readers
 * choose the getter that matches the record's device and get null from the others.
 */
package jp.valradex.api.entity;

/**
 * Measurement values of any device; the one of the record's device is set.
 */
public class MeasureDataAllDevice {

    /**
     * The eleven fields match the eleven DeviceId codes one to one by name, for example activity
     * for 312 and basalThermometerIcon for 502.
     */
    private MeasureDataBloodPressureMeasure bloodPressureMeasure;
    private MeasureDataBodyComposition bodyComposition;
    private MeasureDataPedometer pedometer;
    private MeasureDataActivity activity;
    private MeasureDataSleepDesignLight sleepDesignLight;
    private MeasureDataBasalThermometer basalThermometer;
    private MeasureDataSleepDesignMeasure sleepDesignMeasure;
    private MeasureDataBloodPressureMemo bloodPressureMemo;
    private MeasureDataMemo memo;
    private MeasureDataSleepMemo sleepMemo;
    private MeasureDataBasalThermometerIcon basalThermometerIcon;

    /**
     * Getters return the field as stored, which is null when the record belongs to another device.
     */
    public MeasureDataBloodPressureMeasure getBloodPressureMeasure() {
        return bloodPressureMeasure;
    }

    public void setBloodPressureMeasure(MeasureDataBloodPressureMeasure bloodPressureMeasure) {
        this.bloodPressureMeasure = bloodPressureMeasure;
    }

    /**
     * Body composition values use MeasureDataBodyComposition, which is also the type argument of
     * the body-composition get and update calls.
     */
    public MeasureDataBodyComposition getBodyComposition() {
        return bodyComposition;
    }

    public void setBodyComposition(MeasureDataBodyComposition bodyComposition) {
        this.bodyComposition = bodyComposition;
    }

    public MeasureDataPedometer getPedometer() {
        return pedometer;
    }

    public void setPedometer(MeasureDataPedometer pedometer) {
        this.pedometer = pedometer;
    }

    /**
     * Activity values use MeasureDataActivity, the type argument of getActivityMeasureData and
     * updateActivityMeasureData.
     */
    public MeasureDataActivity getActivity() {
        return activity;
    }

    public void setActivity(MeasureDataActivity activity) {
        this.activity = activity;
    }

    public MeasureDataSleepDesignLight getSleepDesignLight() {
        return sleepDesignLight;
    }

    public void setSleepDesignLight(MeasureDataSleepDesignLight sleepDesignLight) {
        this.sleepDesignLight = sleepDesignLight;
    }

    public MeasureDataBasalThermometer getBasalThermometer() {
        return basalThermometer;
    }

    public void setBasalThermometer(MeasureDataBasalThermometer basalThermometer) {
        this.basalThermometer = basalThermometer;
    }

    public MeasureDataSleepDesignMeasure getSleepDesignMeasure() {
        return sleepDesignMeasure;
    }

    public void setSleepDesignMeasure(MeasureDataSleepDesignMeasure sleepDesignMeasure) {
        this.sleepDesignMeasure = sleepDesignMeasure;
    }

    public MeasureDataBloodPressureMemo getBloodPressureMemo() {
        return bloodPressureMemo;
    }

    public void setBloodPressureMemo(MeasureDataBloodPressureMemo bloodPressureMemo) {
        this.bloodPressureMemo = bloodPressureMemo;
    }

    /**
     * memo, sleepMemo and bloodPressureMemo are separate slots with separate types, and a memo
     * record fills only the one for its own device.
     */
    public MeasureDataMemo getMemo() {
        return memo;
    }

    public void setMemo(MeasureDataMemo memo) {
        this.memo = memo;
    }

    public MeasureDataSleepMemo getSleepMemo() {
        return sleepMemo;
    }

    public void setSleepMemo(MeasureDataSleepMemo sleepMemo) {
        this.sleepMemo = sleepMemo;
    }

    public MeasureDataBasalThermometerIcon getBasalThermometerIcon() {
        return basalThermometerIcon;
    }

    /**
     * Setters store the reference as given, without checking whether another slot is already set.
     */
    public void setBasalThermometerIcon(MeasureDataBasalThermometerIcon basalThermometerIcon) {
        this.basalThermometerIcon = basalThermometerIcon;
    }
}

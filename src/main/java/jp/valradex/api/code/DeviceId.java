/*
 * Holds the device codes as boxed Short constants in a class that cannot be instantiated.
 */
package jp.valradex.api.code;

/**
 * Device codes sent as "device" and compared with the device of received data. Activity is 312,
 * the device whose extra lists are named 312_ex1 and 312_ex2.
 */
public final class DeviceId {

    /**
     * These are Short objects, so compare them with equals: == between two Short values outside
     * -128 to 127, such as 312, may be false.
     */
    public static final Short BloodPressure = 101;
    public static final Short BloodPressureMemo = 102;
    public static final Short BodyComposition = 201;
    public static final Short Pedometer = 301;
    public static final Short Activity = 312;
    public static final Short SleepDesign = 401;
    public static final Short SleepDesignLight = 402;
    public static final Short SleepMemo = 403;
    public static final Short BasalThermometer = 501;
    public static final Short BasalThermometerIcon = 502;
    public static final Short Memo = 901;

    private DeviceId() {
    }
}

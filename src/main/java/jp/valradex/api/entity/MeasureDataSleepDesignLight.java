/*
 * Holds one sleep record extending MeasureData. The sleep and wakeup date-times are kept as the
 * raw strings from the JSON, durations and counts as Integer, the alarm as separate hour and
 * minute Integers, and changing_sides as an array of Short. Jackson maps each field by its
 * snake_case key. Every accessor simply stores or returns its field, so no parsing, time-zone
 * handling or range checks happen here, and a missing key leaves its field null.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class MeasureDataSleepDesignLight extends MeasureData
{
    /**
     * Kept as String rather than a date type, so the format is exactly what the JSON held, and
     * callers needing times must parse it themselves.
     */
    @JsonProperty("sleep_datetime")
    private String sleepDatetime;
    @JsonProperty("wakeup_datetime")
    private String wakeupDatetime;
    @JsonProperty("sleeping_time")
    private Integer sleepingTime;
    @JsonProperty("snooze_count")
    private Integer snoozeCount;
    @JsonProperty("bed_in_from_sleeping_time")
    private Integer bedInFromSleepingTime;
    @JsonProperty("bed_out_from_awakening_time")
    private Integer bedOutFromAwakeningTime;
    /**
     * Hour and minute are independent, and nothing combines or validates them. For example,
     * alarm_hour 6 and alarm_min 30 stay as 6 and 30.
     */
    @JsonProperty("alarm_hour")
    private Integer alarmHour;
    @JsonProperty("alarm_min")
    private Integer alarmMin;
    /**
     * The setter and getter share this array object with the caller, with no copy.
     */
    @JsonProperty("changing_sides")
    private Short[] changingSides;

    public Integer getAlarmHour()
    {
        return alarmHour;
    }

    public Integer getAlarmMin()
    {
        return alarmMin;
    }

    public Integer getBedInFromSleepingTime()
    {
        return bedInFromSleepingTime;
    }

    public Integer getBedOutFromAwakeningTime()
    {
        return bedOutFromAwakeningTime;
    }

    public Short[] getChangingSides()
    {
        return changingSides;
    }

    public String getSleepDatetime()
    {
        return sleepDatetime;
    }

    public Integer getSleepingTime()
    {
        return sleepingTime;
    }

    public Integer getSnoozeCount()
    {
        return snoozeCount;
    }

    public String getWakeupDatetime()
    {
        return wakeupDatetime;
    }

    public void setAlarmHour(final Integer alarmHour)
    {
        this.alarmHour = alarmHour;
    }

    public void setAlarmMin(final Integer alarmMin)
    {
        this.alarmMin = alarmMin;
    }

    public void setBedInFromSleepingTime(final Integer bedInFromSleepingTime)
    {
        this.bedInFromSleepingTime = bedInFromSleepingTime;
    }

    public void setBedOutFromAwakeningTime(final Integer bedOutFromAwakeningTime)
    {
        this.bedOutFromAwakeningTime = bedOutFromAwakeningTime;
    }

    public void setChangingSides(final Short[] changingSides)
    {
        this.changingSides = changingSides;
    }

    public void setSleepDatetime(final String sleepDatetime)
    {
        this.sleepDatetime = sleepDatetime;
    }

    public void setSleepingTime(final Integer sleepingTime)
    {
        this.sleepingTime = sleepingTime;
    }

    public void setSnoozeCount(final Integer snoozeCount)
    {
        this.snoozeCount = snoozeCount;
    }

    public void setWakeupDatetime(final String wakeupDatetime)
    {
        this.wakeupDatetime = wakeupDatetime;
    }

    @Override
    public String toString()
    {
        // Arrays.toString yields null for an unset changing_sides array and text like [1, 0, 2]
        // otherwise.
        final StringBuilder builder = new StringBuilder();
        builder.append("MeasureDataSleepDesignLight [sleepDatetime=").append(this.sleepDatetime).append(", wakeupDatetime=").append(this.wakeupDatetime)
                .append(", sleepingTime=").append(this.sleepingTime).append(", snoozeCount=").append(this.snoozeCount).append(", bedInFromSleepingTime=")
                .append(this.bedInFromSleepingTime).append(", bedOutFromAwakeningTime=").append(this.bedOutFromAwakeningTime).append(", alarmHour=")
                .append(this.alarmHour).append(", alarmMin=").append(this.alarmMin).append(", changingSides=").append(Arrays.toString(this.changingSides))
                .append("]");
        return builder.toString();
    }

}

/*
 * Holds a sleep measurement record on MeasureData: sleep and wakeup date-time strings, total and
 * deep sleeping times, and alarm hour and minute. Jackson fills every field from its snake_case
 * key. The accessors only copy values in and out, and the two date-time strings are never parsed.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MeasureDataSleepDesignMeasure extends MeasureData
{
    @JsonProperty("sleep_datetime")
    private String sleepDatetime;
    @JsonProperty("wakeup_datetime")
    private String wakeupDatetime;
    @JsonProperty("sleeping_time")
    private Integer sleepingTime;
    /**
     * Stored independently of sleeping_time, and nothing here requires it to be no greater than
     * that total.
     */
    @JsonProperty("deep_sleeping_time")
    private Integer deepSleepingTime;
    @JsonProperty("alarm_hour")
    private Integer alarmHour;
    @JsonProperty("alarm_min")
    private Integer alarmMin;

    public Integer getAlarmHour()
    {
        return alarmHour;
    }

    public Integer getAlarmMin()
    {
        return alarmMin;
    }

    public Integer getDeepSleepingTime()
    {
        return deepSleepingTime;
    }

    public String getSleepDatetime()
    {
        return sleepDatetime;
    }

    public Integer getSleepingTime()
    {
        return sleepingTime;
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

    public void setDeepSleepingTime(final Integer deepSleepingTime)
    {
        this.deepSleepingTime = deepSleepingTime;
    }

    public void setSleepDatetime(final String sleepDatetime)
    {
        this.sleepDatetime = sleepDatetime;
    }

    public void setSleepingTime(final Integer sleepingTime)
    {
        this.sleepingTime = sleepingTime;
    }

    public void setWakeupDatetime(final String wakeupDatetime)
    {
        this.wakeupDatetime = wakeupDatetime;
    }

    @Override
    public String toString()
    {
        // Prints the six fields declared here, with null for unset ones and nothing from
        // MeasureData.
        final StringBuilder builder = new StringBuilder();
        builder.append("MeasureDataSleepDesignMeasure [sleepDatetime=").append(this.sleepDatetime).append(", wakeupDatetime=").append(this.wakeupDatetime)
                .append(", sleepingTime=").append(this.sleepingTime).append(", deepSleepingTime=").append(this.deepSleepingTime).append(", alarmHour=")
                .append(this.alarmHour).append(", alarmMin=").append(this.alarmMin).append("]");
        return builder.toString();
    }

}

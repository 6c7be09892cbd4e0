/*
 * Holds a sleep memo record on MeasureData with one nullable Integer, which Jackson binds under
 * the sukkiri_value key and toString prints.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MeasureDataSleepMemo extends MeasureData
{
    /**
     * No range is enforced, so any value Jackson reads, or null, is stored as given.
     */
    @JsonProperty("sukkiri_value")
    private Integer sukkiriValue;

    public Integer getSukkiriValue()
    {
        return sukkiriValue;
    }

    public void setSukkiriValue(final Integer sukkiriValue)
    {
        this.sukkiriValue = sukkiriValue;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("MeasureDataSleepMemo [sukkiriValue=").append(this.sukkiriValue).append("]");
        return builder.toString();
    }

}

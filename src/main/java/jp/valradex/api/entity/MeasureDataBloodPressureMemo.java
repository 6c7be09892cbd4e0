/*
 * Holds a blood-pressure memo record on top of MeasureData. It has a taking_medicine value kept as
 * a nullable Short and a free-text note, both bound by Jackson and reached through plain
 * accessors.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MeasureDataBloodPressureMemo extends MeasureData
{
    @JsonProperty("taking_medicine")
    private Short takingMedicine;
    private String note;

    public String getNote()
    {
        return note;
    }

    public Short getTakingMedicine()
    {
        return takingMedicine;
    }

    public void setNote(final String note)
    {
        this.note = note;
    }

    public void setTakingMedicine(final Short takingMedicine)
    {
        this.takingMedicine = takingMedicine;
    }

    /**
     * Prints only these two fields, and a null note shows as null.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("MeasureDataBloodPressureMemo [takingMedicine=").append(this.takingMedicine).append(", note=").append(this.note).append("]");
        return builder.toString();
    }

}

/*
 * Holds one blood-pressure measurement record as a subtype of MeasureData, and Jackson binds it to
 * JSON. Annotated fields take the snake_case keys given to them, while systolic, diastolic, pulse
 * and temperature use their own property names. Every field is a nullable wrapper, so a key
 * missing from the JSON leaves its field null rather than zero. The accessors only store and
 * return values, with no checks or conversion. toString prints only the fields declared here, not
 * those of MeasureData.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MeasureDataBloodPressureMeasure extends MeasureData
{
    private Integer systolic;
    private Integer diastolic;
    private Integer pulse;
    /**
     * The fit_flg, ipf_flg and move_flg values are stored as Short exactly as Jackson reads them,
     * and nothing in this class checks them.
     */
    @JsonProperty("fit_flg")
    private Short fitFlg;
    @JsonProperty("ipf_flg")
    private Short ipfFlg;
    @JsonProperty("move_flg")
    private Short moveFlg;
    private Integer temperature;
    @JsonProperty("measure_part")
    private Short measurePart;
    /**
     * The m_ and e_ pairs are kept apart from systolic and diastolic, and nothing here derives one
     * pair from another.
     */
    @JsonProperty("m_systolic")
    private Integer mSystolic;
    @JsonProperty("m_diastolic")
    private Integer mDiastolic;
    @JsonProperty("e_systolic")
    private Integer eSystolic;
    @JsonProperty("e_diastolic")
    private Integer eDiastolic;

    public Integer getDiastolic()
    {
        return diastolic;
    }

    public Short getFitFlg()
    {
        return fitFlg;
    }

    public Short getIpfFlg()
    {
        return ipfFlg;
    }

    public Short getMeasurePart()
    {
        return measurePart;
    }

    public Short getMoveFlg()
    {
        return moveFlg;
    }

    public Integer getPulse()
    {
        return pulse;
    }

    public Integer getSystolic()
    {
        return systolic;
    }

    public Integer getTemperature()
    {
        return temperature;
    }

    /**
     * The lowercase e after get gives the bean property name eDiastolic, the same as the field, so
     * Jackson links the e_diastolic key to these accessors. All the m and e getters and setters
     * follow this pattern. Renaming one to getEDiastolic would, under Jackson's default naming,
     * yield a separate property called ediastolic.
     */
    public Integer geteDiastolic()
    {
        return eDiastolic;
    }

    public Integer geteSystolic()
    {
        return eSystolic;
    }

    public Integer getmDiastolic()
    {
        return mDiastolic;
    }

    public Integer getmSystolic()
    {
        return mSystolic;
    }

    public void setDiastolic(final Integer diastolic)
    {
        this.diastolic = diastolic;
    }

    public void setFitFlg(final Short fitFlg)
    {
        this.fitFlg = fitFlg;
    }

    public void setIpfFlg(final Short ipfFlg)
    {
        this.ipfFlg = ipfFlg;
    }

    public void setMeasurePart(final Short measurePart)
    {
        this.measurePart = measurePart;
    }

    public void setMoveFlg(final Short moveFlg)
    {
        this.moveFlg = moveFlg;
    }

    public void setPulse(final Integer pulse)
    {
        this.pulse = pulse;
    }

    public void setSystolic(final Integer systolic)
    {
        this.systolic = systolic;
    }

    public void setTemperature(final Integer temperature)
    {
        this.temperature = temperature;
    }

    public void seteDiastolic(final Integer eDiastolic)
    {
        this.eDiastolic = eDiastolic;
    }

    public void seteSystolic(final Integer eSystolic)
    {
        this.eSystolic = eSystolic;
    }

    public void setmDiastolic(final Integer mDiastolic)
    {
        this.mDiastolic = mDiastolic;
    }

    public void setmSystolic(final Integer mSystolic)
    {
        this.mSystolic = mSystolic;
    }

    /**
     * Unset values print as null. For example, systolic 120 with diastolic unset gives
     * "systolic=120, diastolic=null".
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("MeasureDataBloodPressureMeasure [systolic=").append(this.systolic).append(", diastolic=").append(this.diastolic).append(", pulse=")
                .append(this.pulse).append(", fitFlg=").append(this.fitFlg).append(", ipfFlg=").append(this.ipfFlg).append(", moveFlg=").append(this.moveFlg)
                .append(", temperature=").append(this.temperature).append(", measurePart=").append(this.measurePart).append(", mSystolic=")
                .append(this.mSystolic).append(", mDiastolic=").append(this.mDiastolic).append(", eSystolic=").append(this.eSystolic).append(", eDiastolic=")
                .append(this.eDiastolic).append("]");
        return builder.toString();
    }

}

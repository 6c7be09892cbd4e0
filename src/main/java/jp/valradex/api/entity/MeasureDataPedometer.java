/*
 * Holds one pedometer record extending MeasureData: step counts, times, distance, calorie and
 * related values. Jackson fills them from snake_case keys or, for step, distance and calorie, from
 * the property names themselves. Counts and times are Integer, while distance, fat_burning and
 * ex_quantity are Float, and any of them stays null when its key is missing. The step_ex_hour
 * array has no length fixed by this code. toString renders every field, expanding the array.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class MeasureDataPedometer extends MeasureData
{
    private Integer step;
    @JsonProperty("aerobic_step")
    private Integer aerobicStep;
    @JsonProperty("step_ex")
    private Integer stepEx;
    @JsonProperty("step_time")
    private Integer stepTime;
    private Float distance;
    private Integer calorie;
    @JsonProperty("fat_burning")
    private Float fatBurning;
    @JsonProperty("aerobic_step_time")
    private Integer aerobicStepTime;
    @JsonProperty("ex_quantity")
    private Float exQuantity;
    /**
     * The setter stores and the getter returns this same array object without copying it, so
     * changing its elements through any holder's reference changes this record.
     */
    @JsonProperty("step_ex_hour")
    private Integer[] stepExHour;

    public Integer getAerobicStep()
    {
        return aerobicStep;
    }

    public Integer getAerobicStepTime()
    {
        return aerobicStepTime;
    }

    public Integer getCalorie()
    {
        return calorie;
    }

    public Float getDistance()
    {
        return distance;
    }

    public Float getExQuantity()
    {
        return exQuantity;
    }

    public Float getFatBurning()
    {
        return fatBurning;
    }

    public Integer getStep()
    {
        return step;
    }

    public Integer getStepEx()
    {
        return stepEx;
    }

    public Integer[] getStepExHour()
    {
        return stepExHour;
    }

    public Integer getStepTime()
    {
        return stepTime;
    }

    public void setAerobicStep(final Integer aerobicStep)
    {
        this.aerobicStep = aerobicStep;
    }

    public void setAerobicStepTime(final Integer aerobicStepTime)
    {
        this.aerobicStepTime = aerobicStepTime;
    }

    public void setCalorie(final Integer calorie)
    {
        this.calorie = calorie;
    }

    public void setDistance(final Float distance)
    {
        this.distance = distance;
    }

    public void setExQuantity(final Float exQuantity)
    {
        this.exQuantity = exQuantity;
    }

    public void setFatBurning(final Float fatBurning)
    {
        this.fatBurning = fatBurning;
    }

    public void setStep(final Integer step)
    {
        this.step = step;
    }

    public void setStepEx(final Integer stepEx)
    {
        this.stepEx = stepEx;
    }

    public void setStepExHour(final Integer[] stepExHour)
    {
        this.stepExHour = stepExHour;
    }

    public void setStepTime(final Integer stepTime)
    {
        this.stepTime = stepTime;
    }

    @Override
    public String toString()
    {
        // Arrays.toString prints null for a null array, so this works before step_ex_hour is set.
        // For example, the array {10, 0} prints as stepExHour=[10, 0].
        final StringBuilder builder = new StringBuilder();
        builder.append("MeasureDataPedometer [step=").append(this.step).append(", aerobicStep=").append(this.aerobicStep).append(", stepEx=").append(this.stepEx)
                .append(", stepTime=").append(this.stepTime).append(", distance=").append(this.distance).append(", calorie=").append(this.calorie)
                .append(", fatBurning=").append(this.fatBurning).append(", aerobicStepTime=").append(this.aerobicStepTime).append(", exQuantity=")
                .append(this.exQuantity).append(", stepExHour=").append(Arrays.toString(this.stepExHour)).append("]");
        return builder.toString();
    }

}

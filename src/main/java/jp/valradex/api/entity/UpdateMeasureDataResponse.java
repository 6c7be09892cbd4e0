/*
 * Holds the result of a measurement data update as a subtype of BaseResponse, with totals of added
 * and updated records and a datas array of Data elements. Each Data holds a device value, its add
 * and update counts, and four extra counts whose JSON keys begin with 312_ex1 and 312_ex2. Jackson
 * fills everything by key or property name. The class only stores and prints what arrived, and it
 * recomputes no totals from the elements.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class UpdateMeasureDataResponse extends BaseResponse
{
    @JsonProperty("total_add_count")
    private Integer totalAddCount;
    @JsonProperty("total_update_count")
    private Integer totalUpdateCount;
    /**
     * The getter returns, and the setter keeps, the caller's array itself, and it stays null when
     * datas is missing from the JSON.
     */
    private Data[] datas;

    public Data[] getDatas()
    {
        return datas;
    }

    public Integer getTotalAddCount()
    {
        return totalAddCount;
    }

    public Integer getTotalUpdateCount()
    {
        return totalUpdateCount;
    }

    public void setDatas(final Data[] datas)
    {
        this.datas = datas;
    }

    public void setTotalAddCount(final Integer totalAddCount)
    {
        this.totalAddCount = totalAddCount;
    }

    public void setTotalUpdateCount(final Integer totalUpdateCount)
    {
        this.totalUpdateCount = totalUpdateCount;
    }

    @Override
    public String toString()
    {
        // Each Data element is printed inline through its own toString, and a null array prints as
        // null.
        final StringBuilder builder = new StringBuilder();
        builder.append("UpdateMeasureDataResponse [totalAddCount=").append(this.totalAddCount).append(", totalUpdateCount=").append(this.totalUpdateCount)
                .append(", datas=").append(Arrays.toString(this.datas)).append("]");
        return builder.toString();
    }

    /**
     * Declared static so Jackson can create each array element on its own. It has the same simple
     * name as the nested class of UpdateHealthCheckDataResponse, so code using both must qualify
     * at least one.
     */
    public static class Data
    {
        private Short device;
        @JsonProperty("add_count")
        private Integer addCount;
        @JsonProperty("update_count")
        private Integer updateCount;
        /**
         * These JSON keys begin with a digit and so cannot serve as Java field names, which is why
         * the annotations map them onto fields prefixed with ex. Getters such as
         * getEx312Ex1AddCount derive the same property name as their field, so Jackson links them
         * to the annotated keys.
         */
        @JsonProperty("312_ex1_update_count")
        private Integer ex312Ex1UpdateCount;
        @JsonProperty("312_ex2_update_count")
        private Integer ex312Ex2UpdateCount;
        @JsonProperty("312_ex1_add_count")
        private Integer ex312Ex1AddCount;
        @JsonProperty("312_ex2_add_count")
        private Integer ex312Ex2AddCount;

        public Integer getAddCount()
        {
            return addCount;
        }

        public Short getDevice()
        {
            return device;
        }

        public Integer getEx312Ex1AddCount()
        {
            return ex312Ex1AddCount;
        }

        public Integer getEx312Ex1UpdateCount()
        {
            return ex312Ex1UpdateCount;
        }

        public Integer getEx312Ex2AddCount()
        {
            return ex312Ex2AddCount;
        }

        public Integer getEx312Ex2UpdateCount()
        {
            return ex312Ex2UpdateCount;
        }

        public Integer getUpdateCount()
        {
            return updateCount;
        }

        public void setAddCount(final Integer addCount)
        {
            this.addCount = addCount;
        }

        public void setDevice(final Short device)
        {
            this.device = device;
        }

        public void setEx312Ex1AddCount(final Integer ex312Ex1AddCount)
        {
            this.ex312Ex1AddCount = ex312Ex1AddCount;
        }

        public void setEx312Ex1UpdateCount(final Integer ex312Ex1UpdateCount)
        {
            this.ex312Ex1UpdateCount = ex312Ex1UpdateCount;
        }

        public void setEx312Ex2AddCount(final Integer ex312Ex2AddCount)
        {
            this.ex312Ex2AddCount = ex312Ex2AddCount;
        }

        public void setEx312Ex2UpdateCount(final Integer ex312Ex2UpdateCount)
        {
            this.ex312Ex2UpdateCount = ex312Ex2UpdateCount;
        }

        public void setUpdateCount(final Integer updateCount)
        {
            this.updateCount = updateCount;
        }

        @Override
        public String toString()
        {
            // Prints the update counts of the 312_ex pairs before their add counts, following
            // field order. Unset counts show as null, for example "device=1, addCount=3, ...,
            // ex312Ex1AddCount=null".
            final StringBuilder builder = new StringBuilder();
            builder.append("Data [device=").append(this.device).append(", addCount=").append(this.addCount).append(", updateCount=").append(this.updateCount)
                    .append(", ex312Ex1UpdateCount=").append(this.ex312Ex1UpdateCount).append(", ex312Ex2UpdateCount=").append(this.ex312Ex2UpdateCount)
                    .append(", ex312Ex1AddCount=").append(this.ex312Ex1AddCount).append(", ex312Ex2AddCount=").append(this.ex312Ex2AddCount).append("]");
            return builder.toString();
        }
    }
}

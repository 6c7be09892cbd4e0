/*
 * Holds the result of a health-check data update as a subtype of BaseResponse. It has overall
 * totals of added and updated entries plus a datas array of Data elements, each with a healthid
 * and its own add and update counts. Jackson fills the totals by their snake_case keys and datas
 * and healthid by their property names. Nothing here computes the totals or checks them against
 * the elements, so each value is exactly what the JSON held.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class UpdateHealthCheckDataResponse extends BaseResponse
{
    @JsonProperty("total_add_count")
    private Integer totalAddCount;
    @JsonProperty("total_update_count")
    private Integer totalUpdateCount;
    /**
     * Read from the datas key, and null when that key is absent. The getter returns, and the
     * setter keeps, the same array object.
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
        final StringBuilder builder = new StringBuilder();
        // Arrays.toString calls each element's own toString, so the output reads like datas=[Data
        // [healthid=1, addCount=2, updateCount=0]], and a null array prints as null.
        builder.append("UpdateHealthCheckDataResponse [totalAddCount=").append(this.totalAddCount).append(", totalUpdateCount=").append(this.totalUpdateCount)
                .append(", datas=").append(Arrays.toString(this.datas)).append("]");
        return builder.toString();
    }

    /**
     * Declared static so Jackson can build each element without an outer instance. It shares the
     * simple name Data with the nested class of UpdateMeasureDataResponse but is a distinct type.
     */
    public static class Data
    {
        private Short healthid;
        @JsonProperty("add_count")
        private Integer addCount;
        @JsonProperty("update_count")
        private Integer updateCount;

        public Integer getAddCount()
        {
            return addCount;
        }

        public Short getHealthid()
        {
            return healthid;
        }

        public Integer getUpdateCount()
        {
            return updateCount;
        }

        public void setAddCount(final Integer addCount)
        {
            this.addCount = addCount;
        }

        public void setHealthid(final Short healthid)
        {
            this.healthid = healthid;
        }

        public void setUpdateCount(final Integer updateCount)
        {
            this.updateCount = updateCount;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("Data [healthid=").append(this.healthid).append(", addCount=").append(this.addCount).append(", updateCount=").append(this.updateCount)
                    .append("]");
            return builder.toString();
        }

    }
}

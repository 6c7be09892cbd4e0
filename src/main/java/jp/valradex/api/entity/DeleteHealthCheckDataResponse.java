/*
 * Holds a delete result: totalDelCount read from total_del_count, and an array of Data, each
 * pairing a healthid with its del_count. JsonProperty maps the snake_case keys onto the camel-case
 * fields, while unannotated fields such as healthid and datas use their own names. Data is a
 * static nested class, so it can be created without an enclosing response object.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * 体組成計データ削除レスポンス情報クラス。
 *
 */
public class DeleteHealthCheckDataResponse extends BaseResponse {

    /**
     * 体組成計データ削除レスポンス情報のデータ部分クラス。
     *
     */
    public static class Data {

        /** 体組成計データべースID */
        private Short healthid;

        /** 削除対象タイプ別削除レコード件数 */
        @JsonProperty("del_count")
        private Integer delCount;

        /**
         * 体組成計データべースIDを取得する。
         *
         * @return Short
         *          体組成計データべースID
         */
        public Short getHealthid() {
            // Short limits the ID to the range -32768 through 32767.
            return healthid;
        }

        /**
         * 削除対象タイプ別削除レコード件数を取得する。
         *
         * @return Integer
         *          削除対象タイプ別削除レコード件数
         */
        public Integer getDelCount() {
            // Boxed Integer, so a count absent from the source data stays null rather than 0, and
            // unboxing it to int would throw NullPointerException.
            return delCount;
        }

        /**
         * 体組成計データべースIDを設定する。
         *
         * @param healthid
         *          体組成計データべースID
         */
        public void setHealthid(Short healthid) {
            this.healthid = healthid;
        }

        /**
         * 削除対象タイプ別削除レコード件数を設定する。
         *
         * @param delCount
         *          削除対象タイプ別削除レコード件数
         */
        public void setDelCount(Integer delCount) {
            this.delCount = delCount;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "Data [healthid=" + healthid + ", delCount=" + delCount + "]";
        }
    }

    /** 削除総計 */
    @JsonProperty("total_del_count")
    private Integer totalDelCount;

    /** データ部分 */
    private Data[] datas;

    /**
     * 削除総計を取得する。
     *
     * @return Integer
     *          削除総計
     */
    public Integer getTotalDelCount() {
        // A boxed Integer with no default, so it stays null unless set.
        return totalDelCount;
    }

    /**
     * データ部分を取得する。
     *
     * @return Data[]
     *          データ部分
     */
    public Data[] getDatas() {
        return datas;
    }

    /**
     * 削除総計を設定する。
     *
     * @param totalDelCount
     *          削除総計
     */
    public void setTotalDelCount(Integer totalDelCount) {
        this.totalDelCount = totalDelCount;
    }

    /**
     * データ部分を設定する。
     *
     * @param datas
     *          データ部分
     */
    public void setDatas(Data[] datas) {
        this.datas = datas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Arrays.toString prints "null" when datas was never set.
        return "DeleteHealthCheckDataResponse [totalDelCount=" + totalDelCount + ", datas=" + Arrays.toString(datas)
                + "]";
    }
}

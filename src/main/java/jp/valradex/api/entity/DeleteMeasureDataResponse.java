/*
 * Holds a measurement delete result: total_del_count at the top and, per Data entry, a device ID
 * with del_count and separate counts for the 312_ex1 and 312_ex2 parts. JsonProperty supplies the
 * snake_case keys, including ones starting with a digit that no Java field name can match.
 * Unannotated fields use their own names. Data is static nested, so it needs no enclosing response
 * instance.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * 測定データ削除レスポンス情報クラス。
 *
 */
public class DeleteMeasureDataResponse extends BaseResponse {

    /**
     * 測定データ削除レスポンス情報のデータ部分クラス。
     *
     */
    public static class Data {

        /** 測定データべースID */
        private Short device;

        /** 削除対象タイプ別削除レコード件数 */
        @JsonProperty("del_count")
        private Integer delCount;

        /** 測定データ−312_ex1部分−削除レコード件数 */
        @JsonProperty("312_ex1_del_count")
        private Integer ex312Ex1DelCount;

        /** 測定データ−312_ex2部分−削除レコード件数 */
        @JsonProperty("312_ex2_del_count")
        private Integer ex312Ex2DelCount;

        /**
         * 測定データべースIDを取得する。
         *
         * @return Short
         *          測定データべースID
         */
        public Short getDevice() {
            // Short limits the device ID to -32768 through 32767.
            return device;
        }

        /**
         * 削除対象タイプ別削除レコード件数を取得する。
         *
         * @return Integer
         *          削除対象タイプ別削除レコード件数
         */
        public Integer getDelCount() {
            // Boxed Integer, so a count missing from the source data stays null rather than 0, and
            // unboxing it to int would throw NullPointerException.
            return delCount;
        }

        /**
         * 測定データ−312_ex1部分−削除レコード件数を取得する。
         *
         * @return Integer
         *          測定データ−312_ex1部分−削除レコード件数
         */
        public Integer getEx312Ex1DelCount() {
            // Like delCount, this stays null when the 312_ex1_del_count key was not present.
            return ex312Ex1DelCount;
        }

        /**
         * 測定データ−312_ex2部分−削除レコード件数を取得する。
         *
         * @return Integer
         *          測定データ−312_ex2部分−削除レコード件数
         */
        public Integer getEx312Ex2DelCount() {
            // Stays null when the 312_ex2_del_count key was not present.
            return ex312Ex2DelCount;
        }

        /**
         * 測定データべースIDを設定する。
         *
         * @param device
         *          測定データべースID
         */
        public void setDevice(Short device) {
            this.device = device;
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
         * 測定データ−312_ex1部分−削除レコード件数を設定する。
         *
         * @param ex312Ex1DelCount
         *          測定データ−312_ex1部分−削除レコード件数
         */
        public void setEx312Ex1DelCount(Integer ex312Ex1DelCount) {
            this.ex312Ex1DelCount = ex312Ex1DelCount;
        }

        /**
         * 測定データ−312_ex2部分−削除レコード件数を設定する。
         *
         * @param ex312Ex2DelCount
         *          測定データ−312_ex2部分−削除レコード件数
         */
        public void setEx312Ex2DelCount(Integer ex312Ex2DelCount) {
            this.ex312Ex2DelCount = ex312Ex2DelCount;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "Data [device=" + device + ", delCount=" + delCount + ", ex312Ex1DelCount=" + ex312Ex1DelCount
                    + ", ex312Ex2DelCount=" + ex312Ex2DelCount + "]";
        }
    }

    /** 総削除件数 */
    @JsonProperty("total_del_count")
    private Integer totalDelCount;

    /** データ部分 */
    private Data[] datas;

    /**
     * 総削除件数を取得する。
     *
     * @return Integer
     *          総削除件数
     */
    public Integer getTotalDelCount() {
        // Set independently of datas; nothing in this class computes it from the per-entry counts.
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
     * 総削除件数を設定する。
     *
     * @param totalDelCount
     *          総削除件数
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
        // Stored as given without a copy.
        this.datas = datas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Arrays.toString prints "null" when datas was never set, and otherwise each entry through
        // Data.toString.
        return "DeleteMeasureDataResponse [totalDelCount=" + totalDelCount + ", datas=" + Arrays.toString(datas) + "]";
    }
}
